/*
 * Serializable body with one optional festival_id field, defaulting to null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestHelloBody(@SerialName("festival_id") val festivalId: String? = null)
