/*
 * Serializable expense record: id, title, amount and currency must be present, while payer,
 * creator, share, receipt and participant fields map from snake_case keys and fall back to null or
 * empty lists.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the other lists, splits and payers default to null, so an absent key and an empty array
 * decode differently.
 */
@Serializable
data class ExpenseDetail(
    val id: String,
    val title: String,
    val amount: Double,
    val currency: String,
    @SerialName("payer_user_id") val payerUserId: String? = null,
    @SerialName("payer_guest_id") val payerGuestId: String? = null,
    @SerialName("created_by") val createdBy: String? = null,
    val participants: List<ExpenseParticipant> = emptyList(),
    @SerialName("per_head_share") val perHeadShare: Double? = null,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
    @SerialName("receipt_file_ids") val receiptFileIds: List<String> = emptyList(),
    val splits: List<ExpenseAmountParty>? = null,
    val payers: List<ExpenseAmountParty>? = null,
)
