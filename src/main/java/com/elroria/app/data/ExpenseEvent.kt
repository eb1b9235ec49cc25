package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

// Событие в истории расхода.
@Serializable
data class ExpenseEvent(
    val type: String = "",            // тип события, например "created"
    val by: String? = null,
    val at: String? = null,
    val amount: Double? = null,       // сумма расхода
    val currency: String? = null,     // валюта записи
    val changes: JsonElement? = null,        // что именно поменялось
    val reason: String? = null,
    @SerialName("file_id") val fileId: String? = null,
    val to: String? = null,
    @SerialName("group_level") val groupLevel: Boolean = false,
) {
    // Событие создания расхода.
    constructor(by: String?, at: String?, amount: Double?, currency: String?) :
        this("created", by, at, amount, currency)
}
