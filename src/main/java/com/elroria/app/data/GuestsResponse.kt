/*
 * Decodes a list of guests; a missing guests key yields an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GuestsResponse(val guests: List<Guest> = emptyList())
