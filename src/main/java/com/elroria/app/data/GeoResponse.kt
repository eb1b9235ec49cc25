/*
 * Wraps GeoApiResult entries; a missing results field decodes as an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GeoResponse(
    val results: List<GeoApiResult> = emptyList(),
)
