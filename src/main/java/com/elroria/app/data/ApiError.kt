package com.elroria.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so partial error bodies still decode.
 */
@Serializable
data class ApiError(
    val code: String = "",
    val message: String = "",
    val details: Map<String, String>? = null,
)
