package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One logged expense.
 */
@Serializable
data class Expense(
    val id: String,
    @SerialName("group_id") val groupId: String? = null,
    val title: String,
    val amount: Double,
    val currency: String,
    @SerialName("payer_user_id") val payerUserId: String? = null,
    @SerialName("payer_guest_id") val payerGuestId: String? = null,
    @SerialName("created_by") val createdBy: String? = null,
    @SerialName("participant_count") val participantCount: Int? = null,
    val participants: List<ExpenseParticipant> = emptyList(),
    @SerialName("per_head_share") val perHeadShare: Double? = null,
    val splits: List<ExpenseAmountParty>? = null,
    val payers: List<ExpenseAmountParty>? = null,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
    @SerialName("receipt_file_ids") val receiptFileIds: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    @SerialName("created_at") val createdAt: String? = null,
)
