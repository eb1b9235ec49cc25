/*
 * Wraps a settlements list for decoding; a missing settlements field yields an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SettlementsResponse(
    val settlements: List<Settlement> = emptyList()
)
