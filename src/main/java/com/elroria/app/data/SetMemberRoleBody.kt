/*
 * Serializable body with one required string field, role, and no default.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SetMemberRoleBody(
    val role: String,
)
