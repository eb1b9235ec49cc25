/*
 * Holds the decoded expense history events; a missing "events" field gives an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseEventsResponse(
    val events: List<ExpenseEvent> = emptyList(),
)
