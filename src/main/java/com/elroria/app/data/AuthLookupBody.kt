package com.elroria.app.data

import kotlinx.serialization.Serializable

/** Request body for an account lookup by email: `{ "email": "..." }`. */
@Serializable
data class AuthLookupBody(
    val email: String,
)
