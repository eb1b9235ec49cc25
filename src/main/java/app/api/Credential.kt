/*
 * Pairs a credential identifier with its secret as one value.
 */
package app.api

data class Credential(
    val credentialId: String,
    val secret: String,
)
