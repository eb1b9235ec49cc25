/*
 * Wraps a decoded members array, which becomes an empty list when the key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupMembersResponse(
    val members: List<GroupMember> = emptyList(),
)
