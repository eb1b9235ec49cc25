package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The comment as the server stored it. */
@Serializable
data class ExpenseCommentResponse(val comment: ExpenseComment)
