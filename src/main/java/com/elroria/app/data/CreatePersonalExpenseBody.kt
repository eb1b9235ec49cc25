/*
 * Carries a title, amount and currency, plus optional id, group, receipt and tags fields that
 * default to null, with snake_case keys for the group and receipt ids.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatePersonalExpenseBody(
    val id: String? = null,
    val title: String,
    val amount: Double,
    val currency: String,
    @SerialName("group_id") val groupId: String? = null,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
    val tags: List<String>? = null,
)
