/*
 * Describes an expense to create: title, amount, currency and participants, plus optional payer,
 * receipt, split, payer-list and tag fields.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only title, amount, currency and participants lack defaults, so decoding fails if any is
 * missing; snake_case keys come from SerialName.
 */
@Serializable
data class CreateExpenseBody(
    val id: String? = null,
    val title: String,
    val amount: Double,
    val currency: String,
    @SerialName("payer_user_id") val payerUserId: String? = null,
    val participants: List<ExpenseParticipantBody>,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
    @SerialName("receipt_file_ids") val receiptFileIds: List<String>? = null,
    @SerialName("payer_guest_id") val payerGuestId: String? = null,
    @SerialName("payer_guest_name") val payerGuestName: String? = null,
    val splits: List<ExpenseAmountPartyBody>? = null,
    val payers: List<ExpenseAmountPartyBody>? = null,
    val tags: List<String>? = null,
)
