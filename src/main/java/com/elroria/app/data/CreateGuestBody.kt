/*
 * Holds one display name, serialized under the snake_case key display_name.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateGuestBody(
    @SerialName("display_name")
    val displayName: String,
)
