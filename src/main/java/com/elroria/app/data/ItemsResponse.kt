/*
 * Wraps a list of Item; a missing items key decodes as an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ItemsResponse(val items: List<Item> = emptyList())
