/*
 * Holds the decoded comments for an expense, defaulting to an empty list when the key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseCommentsResponse(
    val comments: List<ExpenseComment> = emptyList(),
)
