package app.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A structured card in an [AiChatResponse] reply, optionally carrying a [finance] subobject.
 *
 * `type` is a plain String rather than an enum, so an unfamiliar value does not fail
 * deserialization. `intent` defaults to `"reference"`.
 */
@Serializable
data class AiCard(
    val type: String,
    val intent: String = "reference",
    val interactive: Boolean = false,
    @SerialName("item_id") val itemId: String? = null,
    val title: String = "",
    val subtitle: String? = null,
    val done: Boolean? = null,
    @SerialName("remind_at") val remindAt: String? = null,
    @SerialName("event_at") val eventAt: String? = null,
    val place: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val scope: String? = null,
    val finance: AiFinance? = null,
)
