/*
 * Holds one titled day of events, flagged when it is today.
 */
package app.tasks

import com.elroria.app.data.Item

internal data class EventDaySection(
    val id: String,
    val title: String,
    val isToday: Boolean,
    val events: List<Item>
)
