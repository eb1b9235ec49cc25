/*
 * Wraps a JSON expense list; a missing expenses key decodes as an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ExpensesResponse(
    val expenses: List<Expense> = emptyList(),
)
