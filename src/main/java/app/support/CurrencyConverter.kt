package app.support

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

/** Display math + output formatting for money amounts. Currency math in
 *  [convert] pivots via USD against the given rates. */
object CurrencyConverter {

    fun convert(amount: Double, from: String, to: String, exchangeRates: Map<String, Double>): Double {
        // The same currency returns the amount unchanged, with no rounding.
        if (from.equals(to, ignoreCase = true)) return amount
        val usdAmount = toUsd(amount, from, exchangeRates)
        // Pivots through USD: 37 ILS / 3.7 = 10 USD, and 10 × 0.92 = 9.2 EUR.
        return usdAmount.multiply(getRate(to, exchangeRates)).toDouble()
    }

    fun formatPlain(value: Double): String {
        // Whole values below 1e15 print without decimals (12.0 gives "12"); other values print up
        // to two decimals (12.5 gives "12.5").
        if (value == floor(value) && abs(value) < 1e15) return value.toLong().toString()
        return plainFormat.get()!!.format(value)
    }

    /** An amount in cents (the backend's minor units) in [currencyCode]. */
    fun format(currencyCode: String, cents: Long): String = formatCurrency(currencyCode, cents / 100.0)

    fun formatCurrency(currencyCode: String, amount: Double): String {
        val symbol = getSymbol(currencyCode)
        val formatted = currencyFormat.get()!!.format(abs(amount))
        // The sign is dropped, so -5 and 5 look the same. Multi-char symbols go after with a space
        // ("10.00 CHF"); single-char symbols go before ("$10.00").
        return if (symbol.length > 1) "$formatted $symbol" else "$symbol$formatted"
    }

    /** Converts a USD [BigDecimal] amount into [currency] using [exchangeRates],
     *  rounded half-up to whole units. */
    fun convertToWholeUnits(amount: BigDecimal, currency: String, exchangeRates: Map<String, Double>): Long =
        amount.multiply(getRate(currency, exchangeRates))
            .setScale(0, RoundingMode.HALF_UP).toLong()

    /** Converts a USD [BigDecimal] amount into [currency] using [exchangeRates], unrounded. */
    fun toDisplayCurrency(amount: BigDecimal, currency: String, exchangeRates: Map<String, Double>): Double =
        amount.multiply(getRate(currency, exchangeRates)).toDouble()

    val currencyFormat = ThreadLocal.withInitial {
        // Truncates rather than rounds: 1.999 shows as "1.99".
        DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US)).apply { roundingMode = RoundingMode.DOWN }
    }

    val plainFormat = ThreadLocal.withInitial {
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.ROOT)).apply { roundingMode = RoundingMode.HALF_UP }
    }

    /** Exchange rates: value = units of this currency per 1 USD. */
    val exchangeRates: Map<String, Double> = mapOf(
        "USD" to 1.0, "ILS" to 3.7, "EUR" to 0.92, "GBP" to 0.79,
        "JPY" to 157.0, "THB" to 36.0, "AUD" to 1.52, "CAD" to 1.37,
        "CHF" to 0.89, "TRY" to 32.0, "AED" to 3.67, "EGP" to 49.0,
        "INR" to 83.0, "RUB" to 90.0, "CNY" to 7.2, "MXN" to 17.0,
        "BRL" to 5.1, "ZAR" to 18.5,
    )

    /** Parses raw text entered into an amount field. Accepts `,` or `.` as the
     *  decimal separator, at most one separator and at most two decimals.
     *  Returns the parsed [Double], or null if the input is empty, malformed
     *  or not finite. */
    fun parseAmount(text: String): Double? {
        val cleaned = text.trim().replace(',', '.')
        if (cleaned.isEmpty()) return null
        val parts = cleaned.split('.')
        // More than one separator, as in "1.2.3", is rejected.
        if (parts.size > 2) return null
        // "1,5" parses as 1.5, but "1,000" becomes "1.000" and is rejected as having three
        // decimals.
        if (parts.size == 2 && parts[1].length > 2) return null
        val value = cleaned.toDoubleOrNull() ?: return null
        if (value.isInfinite() || value.isNaN()) return null
        return value
    }

    fun getRate(currencyCode: String, exchangeRates: Map<String, Double>): BigDecimal {
        if (currencyCode.equals("USD", ignoreCase = true)) return BigDecimal.ONE
        // Tries the uppercased code first, then the code as given. An unknown code falls back to
        // rate 1, the same as USD.
        val r = exchangeRates[currencyCode.uppercase(Locale.ROOT)] ?: exchangeRates[currencyCode] ?: 1.0
        // A non-positive rate becomes 1, so toUsd never divides by zero.
        return if (r <= 0.0) BigDecimal.ONE else BigDecimal.valueOf(r)
    }

    fun toUsd(amount: Double, currencyCode: String, exchangeRates: Map<String, Double>): BigDecimal {
        val rate = getRate(currencyCode, exchangeRates)
        // Keeps 12 decimals, rounded half-up, so chained conversions lose little precision.
        return BigDecimal.valueOf(amount).divide(rate, 12, RoundingMode.HALF_UP)
    }

    fun getSymbol(currencyCode: String): String = when (currencyCode.uppercase(Locale.ROOT)) {
        "USD" -> "$"
        "ILS" -> "\u20AA"; "EUR" -> "\u20AC"; "GBP" -> "\u00A3"
        "JPY" -> "\u00A5"; "CHF" -> "CHF"; "AUD" -> "A$"
        else -> currencyCode.uppercase(Locale.ROOT)
    }
}

/** This amount in [currency], in US dollars at [exchangeRates]. */
fun Double.toUsd(currency: String, exchangeRates: Map<String, Double>): BigDecimal =
    CurrencyConverter.toUsd(this, currency, exchangeRates)

/** This USD amount in whole units of [currency]. */
fun BigDecimal.convertToWholeUnits(currency: String, exchangeRates: Map<String, Double>): Long =
    CurrencyConverter.convertToWholeUnits(this, currency, exchangeRates)

/** [amount] in [currencyCode], as [CurrencyConverter.formatCurrency] shows it. */
fun formatMoney(currencyCode: String, amount: Number): String = CurrencyConverter.formatCurrency(currencyCode, amount.toDouble())

/** [amount] formatted in [currency]. */
fun formatCurrency(currency: String, amount: Double): String = CurrencyConverter.formatCurrency(currency, amount)

/** [amount] formatted in this currency. */
fun String.showCurrency(amount: Double): String = CurrencyConverter.formatCurrency(this, amount)
