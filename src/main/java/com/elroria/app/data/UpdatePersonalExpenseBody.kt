package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A change to a personal expense. */
@Serializable
data class UpdatePersonalExpenseBody(
    val title: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val tags: List<String>? = null,
    @SerialName("receipt_file_id") val receiptFileId: String? = null,
)
