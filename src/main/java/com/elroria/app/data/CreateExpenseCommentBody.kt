/*
 * Carries an id and a body string, serialized under those property names.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateExpenseCommentBody(
    val id: String,
    val body: String,
)
