/*
 * Error body decoded from JSON; absent keys fall back to defaults.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    @JvmField val code: String = "",
    @JvmField val message: String = "",
    val details: Map<String, String>? = null,
)
