/*
 * Serializes one credential identifier under the JSON key credential_id.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BiometricCredentialRef(
    @SerialName("credential_id") val credentialId: String,
)
