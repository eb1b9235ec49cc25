/*
 * Holds a user id, serialized under user_id, and an optional at value.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupCheckin(
    @SerialName("user_id") val userId: String,
    val at: String? = null,
)
