/*
 * Joins the currency symbol and the whole amount with no separator.
 */
package app.widget

import app.support.CurrencyConverter

internal object MoneyFormatter {
    fun formatAmount(amount: Long, currency: String): String =
        CurrencyConverter.getSymbol(currency) + amount
}
