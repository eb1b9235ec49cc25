package com.elroria.app.data

import kotlinx.serialization.Serializable

/**
 * Result of an account lookup: `{ "exists": bool, "providers": [...] }`.
 * Both fields are optional and default to `false` and an empty list.
 */
@Serializable
data class AuthLookupResponse(
    val exists: Boolean = false,
    val providers: List<String> = emptyList(),
)
