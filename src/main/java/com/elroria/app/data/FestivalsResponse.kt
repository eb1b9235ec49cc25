/*
 * Serializable wrapper for a festivals list; a missing festivals field decodes as empty.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FestivalsResponse(
    val festivals: List<Festival> = emptyList(),
)
