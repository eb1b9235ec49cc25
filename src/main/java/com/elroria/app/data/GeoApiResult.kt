/*
 * Serializable location record: name, lat and lng must be present, and the other fields default to
 * null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GeoApiResult(
    val name: String,
    val address: String? = null,
    val lat: Double,
    val lng: Double,
    val kind: String? = null,
    val country: String? = null,
)
