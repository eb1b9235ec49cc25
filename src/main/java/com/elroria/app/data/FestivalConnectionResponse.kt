/*
 * Serializable connection state: connected defaults to false, and snake_case festival_id and
 * group_id map to properties that are null when absent.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FestivalConnectionResponse(
    val connected: Boolean = false,
    @SerialName("festival_id") val festivalId: String? = null,
    @SerialName("group_id") val groupId: String? = null,
)
