/*
 * Serializable body carrying one required boolean, encoded under the key sharing.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationShareBody(
    val sharing: Boolean,
)
