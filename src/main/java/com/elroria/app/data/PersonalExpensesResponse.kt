/*
 * Wraps the personal_expenses JSON array; if the key is missing, it decodes as an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PersonalExpensesResponse(
    @SerialName("personal_expenses") val personalExpenses: List<PersonalExpense> = emptyList()
)
