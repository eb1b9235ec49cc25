package com.elroria.app.platform

import kotlinx.serialization.Serializable

/** Info about an event to show as a live notification. */
@Serializable
data class LiveEventInfo(
    val id: String,
    val title: String,
    val place: String?,
    /** Epoch milliseconds — event start. */
    val startAt: Long,
    /** Epoch milliseconds — event end. */
    val endAt: Long,
    /** Emoji for the event, or null. */
    val emoji: String? = null,
)
