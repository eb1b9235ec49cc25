package app.format

import app.support.CurrencyConverter

object CurrencyFormatter {
    fun format(currency: String, amount: Double): String = CurrencyConverter.formatCurrency(currency, amount)
}
