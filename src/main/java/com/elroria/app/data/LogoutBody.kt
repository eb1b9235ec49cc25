/*
 * Serializable request body holding one token, which defaults to null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LogoutBody(
    val token: String? = null
)
