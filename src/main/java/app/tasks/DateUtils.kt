/*
 * Converts between epoch milliseconds and ISO-8601 strings in the system zone, formats parsed
 * times for display, and merges filtered task and event lists. Parsing accepts offset, instant and
 * offset-less local forms in turn, and display formatting parses back to millis first, so it
 * follows the same rules.
 */
package app.tasks

import app.items.filterItems
import com.elroria.app.data.Item
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
/**
 * Renders two-digit day and month, a middle dot, then 24-hour hours and minutes.
 */
val DATE_TIME_FORMAT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d.M")
        .let { DateTimeFormatter.ofPattern("dd.MM \u00b7 HH:mm") }

object DateUtils {
    fun formatIsoDateTime(iso: String?): String? {
        // Null, blank or unparseable input yields null rather than an exception.
        val millis = parseToEpochMillis(iso) ?: return null
        val zonedDateTime = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
        return zonedDateTime.format(DATE_TIME_FORMAT)
    }

    fun toIsoOffsetString(epochMillis: Long): String {
        val zoneId = ZoneId.systemDefault()
        return Instant
            .ofEpochMilli(epochMillis)
            .atZone(zoneId)
            .toOffsetDateTime()
            .toString()
    }

    // Reads the instant as local time in the system zone and re-anchors that wall-clock time in [zoneId].
    fun toOffsetString(epochMillis: Long, zoneId: ZoneId): String {
        val systemZoneId = ZoneId.systemDefault()
        return Instant
            .ofEpochMilli(epochMillis)
            .atZone(systemZoneId)
            .toLocalDateTime()
            .atZone(zoneId)
            .toOffsetDateTime()
            .toString()
    }

    /**
     * Timed events, those with both eventAt and eventEndAt set, come first, followed by the
     * filtered tasks; events missing either value are left out.
     */
    fun filterAndMerge(date: List<Item>, items: List<Item>, status: String?): ArrayList<Item> {
        val filteredTasks = filterItems(status, date)
        val filteredItems = filterItems(status, items)
        val timedEvents = filteredItems.filter {
            it.eventAt != null && it.eventEndAt != null
        }
        val merged = ArrayList(timedEvents + filteredTasks)
        return merged
    }

    fun parseToEpochMillis(input: String?): Long? {
        if (input.isNullOrBlank()) return null
        // Each failing parse falls through to the next: offset form, then instant form, then
        // offset-less local time read in the system zone; the result is null if all three fail.
        return runCatching { OffsetDateTime.parse(input).toInstant().toEpochMilli() }
            .getOrElse {
                runCatching { Instant.parse(input).toEpochMilli() }
                    .getOrElse {
                        runCatching { LocalDateTime.parse(input).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
                            .getOrNull()
                    }
            }
    }

    /**
     * A missing or unparseable eventAt falls back to remindAt.
     */
    fun getItemTime(item: Item): Long? = parseToEpochMillis(item.eventAt) ?: parseToEpochMillis(item.remindAt)
}
