package app.ai

import kotlinx.serialization.Serializable

// A card attached to an AI reply. interactive/itemId tie the card to an item;
// intent defaults to "reference".
@Serializable
data class AiCard(
    val type: String,
    val intent: String = "reference",
    val interactive: Boolean = false,
    val itemId: String? = null,
    val title: String = "",
    val subtitle: String? = null,
    val done: Boolean? = null,
    val remindAt: String? = null,
    val eventAt: String? = null,
    val place: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val scope: String? = null,
    val finance: AiFinance? = null,
)
