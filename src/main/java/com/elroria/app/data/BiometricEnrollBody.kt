/*
 * Serializable body pairing credential_id with a secret, the same JSON shape as
 * BiometricLoginBody.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BiometricEnrollBody(
    @SerialName("credential_id") val credentialId: String,
    val secret: String,
)
