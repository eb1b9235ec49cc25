/*
 * Serializable body whose single field, tags, is a required list of strings.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SetItemTagsBody(
    val tags: List<String>,
)
