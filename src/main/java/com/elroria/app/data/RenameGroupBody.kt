/*
 * A serializable body with one required name field, encoded under the JSON key name.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RenameGroupBody(val name: String)
