/*
 * A serializable snapshot of one event as shown in live notifications; times are epoch
 * milliseconds.
 */
package app.analytics

import kotlinx.serialization.Serializable

@Serializable
internal data class LiveEventInfo(
    val id: String,
    val title: String,
    val place: String?,
    val startAt: Long,
    val endAt: Long,
    val emoji: String? = null,
)
