/*
 * Serializable body for deleting an expense, whose optional reason defaults to null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteExpenseBody(
    val reason: String? = null,
)
