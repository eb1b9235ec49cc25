/*
 * Serializable body holding one guest identifier, written to JSON as guest_id.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestConvertBody(@SerialName("guest_id") val guestId: String)
