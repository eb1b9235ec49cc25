/*
 * Serializable body sending credential_id with a secret, matching BiometricEnrollBody's JSON
 * shape.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BiometricLoginBody(
    @SerialName("credential_id") val credentialId: String,
    val secret: String,
)
