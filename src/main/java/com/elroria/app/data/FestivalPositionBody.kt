/*
 * Serializable body holding a group id, sent as group_id, and a Double position.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FestivalPositionBody(
    @SerialName("group_id") val groupId: String,
    val position: Double,
)
