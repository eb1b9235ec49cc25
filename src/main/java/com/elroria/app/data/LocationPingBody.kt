/*
 * Serializable coordinate payload; accuracy is optional and defaults to null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationPingBody(
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
)
