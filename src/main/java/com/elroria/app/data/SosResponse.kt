/*
 * Holds the decoded SOS result as a serializable data class.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

/**
 * Defaults let a payload missing any field still decode, as false or null.
 */
@Serializable
data class SosResponse(
    val ok: Boolean = false,
    val at: String? = null,
    val active: Boolean = false,
)
