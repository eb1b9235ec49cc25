package com.elroria.app.offline

import kotlinx.serialization.Serializable

/**
 * Holds the serializable store of cached festival content.
 */
object FestivalContentCache {

    /**
     * A payload without "festivals" decodes to an empty map.
     */
    @Serializable
    private data class Store(
        val festivals: Map<String, String> = emptyMap(),
    )
}
