/*
 * Wraps a decoded groups array, which becomes an empty list when the key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupsResponse(val groups: List<Group> = emptyList())
