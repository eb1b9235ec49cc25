package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The expenses of a group that were deleted and can be restored. */
@Serializable
data class DeletedExpensesResponse(val expenses: List<Expense> = emptyList())

/** A deleted expense is an expense as the group lists it. */
typealias DeletedExpense = Expense
