/*
 * Serializable body with one required string "mode"; decoding fails when that key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OwnedItemsDisposition(
    val mode: String,
)
