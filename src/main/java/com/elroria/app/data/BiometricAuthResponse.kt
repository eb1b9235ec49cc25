/*
 * Decodes a reply holding a required custom_token and an optional user.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BiometricAuthResponse(
    @SerialName("custom_token") val customToken: String,
    val user: User? = null,
)
