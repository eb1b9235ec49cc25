/*
 * Pins down how the tasks code formats zone offsets, turns text into epoch milliseconds, tells
 * whether an event's zone differs from a device zone, and picks the items a reminder sync takes.
 * The checks are plain assertions and need no Android runtime. Every case is built on the fixed
 * instant in at, so results do not depend on the clock. Only the local-time parse case uses the
 * machine's default zone, and it builds its expected value from that same zone.
 */
package com.elroria.app

import app.tasks.DateUtils
import app.tasks.findZoneDifference
import app.tasks.offsetAt
import com.elroria.app.data.Item
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the reminders and schedule rest on: times, zones and which items a reminder sync takes. */
class TaskRulesTest {
    /**
     * A fixed instant at 10:00 UTC in northern summer, when New York is four hours behind UTC and
     * London and Lisbon are both one hour ahead.
     */
    private val at = Instant.parse("2026-07-01T10:00:00Z")

    @Test
    fun offsetsReadAsUtcWithMinutesOnlyWhenThereAreSome() {
        assertEquals("UTC+5:30", offsetAt("Asia/Kolkata", at))
        assertEquals("UTC-4", offsetAt("America/New_York", at))
        // In January London is on UTC itself, so the label is expected to be the bare UTC with no
        // sign or hours.
        assertEquals("UTC", offsetAt("Europe/London", Instant.parse("2026-01-01T10:00:00Z")))
        // An unknown zone id is expected to give an empty string rather than throw.
        assertEquals("", offsetAt("Not/AZone", at))
    }

    @Test
    fun timesParseFromOffsetsInstantsAndLocalTimesAndNothingElse() {
        assertEquals(at.toEpochMilli(), DateUtils.parseToEpochMillis("2026-07-01T13:00:00+03:00"))
        assertEquals(at.toEpochMilli(), DateUtils.parseToEpochMillis("2026-07-01T10:00:00Z"))
        // Text with no offset is read as local time, so the expected value is built from the
        // default zone and holds on any machine.
        assertEquals(at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            DateUtils.parseToEpochMillis(at.atZone(ZoneId.systemDefault()).toLocalDateTime().toString()))
        assertNull(DateUtils.parseToEpochMillis("tomorrow"))
        assertNull(DateUtils.parseToEpochMillis(" "))
        // The event time wins over the reminder time.
        assertEquals(at.toEpochMilli(), DateUtils.getItemTime(Item("e", "event", eventAt = "2026-07-01T10:00:00Z", remindAt = "2026-07-02T10:00:00Z")))
    }

    @Test
    fun aZoneDiffersOnlyByItsOffsetAtTheEventsTime() {
        val event = Item("e", "event", eventAt = "2026-07-01T10:00:00Z", eventTz = "Europe/Lisbon")
        // Jerusalem's summer offset differs from Lisbon's, so the result is the event's zone
        // paired with its start instant.
        assertEquals("Europe/Lisbon" to at, findZoneDifference(event, ZoneId.of("Asia/Jerusalem")))
        // London and Lisbon share their summer offset.
        assertNull(findZoneDifference(event, ZoneId.of("Europe/London")))
        // An unreadable zone id gives null instead of a pair.
        assertNull(findZoneDifference(event.copy(eventTz = "Not/AZone"), ZoneId.of("Asia/Jerusalem")))
        // A missing start also gives null.
        assertNull(findZoneDifference(event.copy(eventAt = null), ZoneId.of("Asia/Jerusalem")))
    }

    @Test
    fun aReminderSyncTakesTheGroupsTimedItemsAndLeavesOtherGroups() {
        val timed = Item("t1", "task", groupId = "g1", eventAt = "2026-07-01T10:00:00Z", eventEndAt = "2026-07-01T11:00:00Z")
        val open = Item("t2", "task", groupId = "g1")
        val elsewhere = Item("t3", "task", groupId = "g2", eventAt = "2026-07-01T10:00:00Z", eventEndAt = "2026-07-01T11:00:00Z")
        val event = Item("e1", "event", groupId = "g1")
        // The untimed task t2 and the other group's t3 drop out. The expected order puts the kept
        // task before the event, although the events list is passed first.
        assertEquals(listOf("t1", "e1"), DateUtils.filterAndMerge(listOf(event), listOf(timed, open, elsewhere), "g1").map { it.id })
    }
}
