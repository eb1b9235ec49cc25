/*
 * Serializable check-in result; every field has a default, so absent JSON keys still decode.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CheckinResponse(
    val ok: Boolean = false,
    val at: String? = null,
    val remaining: Int? = null,
)
