package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A comment on an expense. */
@Serializable
data class ExpenseComment(
    val id: String = "",
    val text: String = "",
    @SerialName("author_name") val authorName: String? = null,
    @SerialName("author_id") val authorId: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
