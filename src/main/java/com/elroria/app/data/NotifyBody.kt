/*
 * Serializable body that carries a single required boolean under the "notify" key.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable data class NotifyBody(val notify: Boolean)
