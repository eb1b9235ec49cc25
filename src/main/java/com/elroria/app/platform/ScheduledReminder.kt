package com.elroria.app.platform

import kotlinx.serialization.Serializable

/** Info about a scheduled reminder. */
@Serializable
data class ScheduledReminder(
    val id: String,
    val title: String,
    val body: String,
    /** Epoch milliseconds when the reminder should fire. */
    val fireAt: Long,
)
