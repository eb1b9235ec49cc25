package app.analytics

import kotlinx.serialization.Serializable

/**
 * Snapshot persisted for each scheduled reminder.
 */
@Serializable
public data class ScheduledReminder(
    public val id: String,
    public val title: String,
    public val body: String,
    public val fireAt: Long,
)
