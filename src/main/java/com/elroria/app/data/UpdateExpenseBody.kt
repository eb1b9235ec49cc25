/*
 * Describes a serializable body for editing an expense in which every field defaults to null, so a
 * caller fills in only what it changes.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The splits and payers fields are kept as raw JsonElement, so their shape is not checked here,
 * and SerialName maps the payer and date fields to snake_case keys.
 */
@Serializable
data class UpdateExpenseBody(
    val title: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    @SerialName("payer_user_id") val payerUserId: String? = null,
    @SerialName("payer_guest_id") val payerGuestId: String? = null,
    @SerialName("payer_guest_name") val payerGuestName: String? = null,
    val participants: List<ExpenseParticipantBody>? = null,
    val splits: JsonElement? = null,
    val payers: JsonElement? = null,
    val tags: List<String>? = null,
    @SerialName("spent_at") val spentAt: String? = null,
)
