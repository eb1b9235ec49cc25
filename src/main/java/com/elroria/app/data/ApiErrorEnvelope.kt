package com.elroria.app.data

import kotlinx.serialization.Serializable

/**
 * Error envelope: `{ "error": { ... } }`.
 */
@Serializable
data class ApiErrorEnvelope(
    val error: ApiError,
)
