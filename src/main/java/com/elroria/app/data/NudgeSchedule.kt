package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Reminder schedule settings; every field has a default so partial payloads still decode.
@Serializable
data class NudgeSchedule(
    val enabled: Boolean = false,
    val frequency: String = "weekly",
    val weekday: Int = 0,
    val hour: Int = 20,
    val tz: String = "Asia/Jerusalem",
    val currency: String = "USD",
    @SerialName("last_run_at") val lastRunAt: String? = null,
)
