/*
 * Serializable body whose toUserId is written as to_user_id; both fields are optional and default
 * to null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateNudgeBody(
    @SerialName("to_user_id") val toUserId: String? = null,
    val all: Boolean? = null,
)
