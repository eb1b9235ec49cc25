/*
 * Wraps search results; an absent items key decodes as an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchEnvelope(
    val items: List<Item> = emptyList(),
)
