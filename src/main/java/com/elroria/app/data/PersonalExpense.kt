/*
 * One personal expense decoded with kotlinx.serialization; snake_case JSON keys map to properties
 * via SerialName.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, title, amount and currency are required; missing optional keys decode as null or an
 * empty tag list.
 */
@Serializable
data class PersonalExpense(
    val id: String,
    val title: String,
    val amount: Double,
    val currency: String,
    @SerialName("spent_at") val spentAt: String? = null,
    @SerialName("group_id") val groupId: String? = null,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
    val tags: List<String> = emptyList()
)
