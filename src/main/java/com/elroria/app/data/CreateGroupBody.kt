/*
 * Wraps a single name string, serialized under the key name.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupBody(val name: String)
