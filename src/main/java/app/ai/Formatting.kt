package app.ai

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

object Formatting {
    /**
     * Month names follow the device locale read once when this object is first used.
     */
    val displayFormatter = DateTimeFormatter.ofPattern("d MMM, HH:mm", Locale.getDefault())

    // formatDateTime renders an ISO date-time string in the device's local zone as
    // "d MMM, HH:mm", returning null when the input is blank or unparsable (so
    // callers can simply omit that line).
    fun formatDateTime(iso: String?): String? {
        if (iso.isNullOrBlank()) return null
        val odt = try {
            OffsetDateTime.parse(iso)
        } catch (e: DateTimeParseException) {
            try {
                // Fallback also accepts a bracketed zone ID; input with no offset still fails and
                // yields null.
                OffsetDateTime.parse(iso, DateTimeFormatter.ISO_DATE_TIME)
            } catch (t: Throwable) {
                return null
            }
        }
        return odt.atZoneSameInstant(ZoneId.systemDefault()).format(displayFormatter)
    }

    // formatAmount renders integral amounts without decimals (10, not 10.00) and
    // others with two decimals (3.50), then appends the currency code when present.
    fun formatAmount(currency: String?, amount: Double): String {
        // Amounts beyond the Long range clamp here, fail the check and get two decimals.
        val base = if (amount == amount.toLong().toDouble()) amount.toLong().toString()
        else String.format(Locale.US, "%.2f", amount)
        return if (currency.isNullOrEmpty()) base else "$base $currency"
    }
}
