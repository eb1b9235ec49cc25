/*
 * Wraps a list of tag strings in a serializable body with a single tags field.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PatchExpenseTagsBody(val tags: List<String>)
