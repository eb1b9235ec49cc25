/*
 * Turns a timestamp string into short elapsed-time text by parsing it to epoch millis by hand,
 * then bucketing the seconds since then. Missing, blank or unparseable input and future times all
 * count as zero seconds and give the "just now" text.
 */
package app.support

import app.settings.Language
import java.util.Calendar
import java.util.TimeZone

/** Relative "X ago" text, in English or Hebrew, for an ISO-8601 timestamp
 *  (UTC unless it carries an offset). */
object RelativeTime {
    fun formatRelativeTime(iso: String?, language: Language): String {
        val now = System.currentTimeMillis()
        val isHe = language == Language.HEBREW
        val then = parseIsoUtcMillis(iso)
        val secs = (if (then == null) 0L else (now - then).coerceAtLeast(0L)) / 1000
        return when {
            secs < 60 -> if (isHe) "ממש עכשיו" else "just now"
            secs < 3600 -> { val m = secs / 60; if (isHe) "לפני $m דק'" else "$m min ago" }
            secs < 86400 -> { val h = secs / 3600; if (isHe) "לפני $h שע'" else "${h}h ago" }
            // Buckets use whole days: 90000 s is 1 day, 7 to 13 days read as one week, 14 to 29
            // days as weeks (20 days gives 2), 30 to 59 days as one month, and after that 30-day
            // blocks (75 days gives 2).
            secs / 86400 == 1L -> if (isHe) "לפני יום" else "1 day ago"
            secs / 86400 < 7 -> { val d = secs / 86400; if (isHe) "לפני $d ימים" else "$d days ago" }
            secs / 86400 < 14 -> if (isHe) "לפני שבוע" else "1 week ago"
            secs / 86400 < 30 -> { val w = secs / 86400 / 7; if (isHe) "לפני $w שבועות" else "$w weeks ago" }
            secs / 86400 < 60 -> if (isHe) "לפני חודש" else "1 month ago"
            else -> { val mo = secs / 86400 / 30; if (isHe) "לפני $mo חודשים" else "$mo months ago" }
        }
    }

    private fun parseIsoUtcMillis(iso: String?): Long? {
        if (iso.isNullOrBlank()) return null
        return runCatching {
            val datePart = iso.substringBefore('T')
            val timePart = iso.substringAfter('T', "")
            val d = datePart.split("-")
            // This return leaves parseIsoUtcMillis itself, because runCatching's lambda is inline.
            if (d.size < 3) return null
            val year = d[0].toInt(); val month = d[1].toInt(); val day = d[2].take(2).toInt()
            // The first Z, + or - after the T starts the offset; the date's own dashes lie before
            // the T, so they are not matched.
            val tzIdx = timePart.indexOfFirst { it == 'Z' || it == '+' || it == '-' }
            val timeOnly = if (tzIdx >= 0) timePart.substring(0, tzIdx) else timePart
            val tzPart = if (tzIdx >= 0) timePart.substring(tzIdx) else ""
            val tp = timeOnly.split(":")
            val hour = tp.getOrNull(0)?.toIntOrNull() ?: 0
            val minute = tp.getOrNull(1)?.toIntOrNull() ?: 0
            val second = tp.getOrNull(2)?.let { it.substringBefore('.').toIntOrNull() } ?: 0
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.clear(); cal.set(year, month - 1, day, hour, minute, second)
            var millis = cal.timeInMillis
            if (tzPart.isNotEmpty() && tzPart != "Z") {
                val sign = if (tzPart[0] == '-') -1 else 1
                val body = tzPart.drop(1)
                val tzH = (if (':' in body) body.substringBefore(':') else body.take(2)).toIntOrNull() ?: 0
                val tzM = (if (':' in body) body.substringAfter(':', "0") else body.drop(2)).toIntOrNull() ?: 0
                // Local time minus the offset gives UTC: 10:00+02:00 becomes 08:00Z, and a -05:00
                // offset adds five hours.
                millis -= sign * (tzH * 3_600_000L + tzM * 60_000L)
            }
            millis
        }.getOrNull()
    }

}
