/*
 * Serializable festival record where only id is required, so sparse JSON still decodes with a
 * blank name, null optional text, connected false and connected_count zero.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Festival(
    val id: String,
    val name: String = "",
    val subtitle: String? = null,
    val country: String? = null,
    val emoji: String? = null,
    val icon: String? = null,
    val connected: Boolean = false,
    @SerialName("connected_count") val connectedCount: Int = 0,
)
