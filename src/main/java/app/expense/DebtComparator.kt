/*
 * Compares debts on their stored amountUsd. When that value is exactly 0.0, it uses amountDisplay
 * converted by CurrencyConverter with the comparator's currency and rates instead.
 */
package app.expense

import app.support.CurrencyConverter
import com.elroria.app.data.DebtDto
import java.math.BigDecimal

/** Orders debts by their converted amount, largest first. */
class DebtComparator(
    private val currency: String,
    private val rates: Map<String, Double>,
) : Comparator<DebtDto> {

    override fun compare(a: DebtDto, b: DebtDto): Int {
        var amountB = b.amountUsd
        if (amountB == 0.0) {
            amountB = CurrencyConverter.convertToWholeUnits(BigDecimal.valueOf(b.amountDisplay), currency, rates).toDouble()
        }
        var amountA = a.amountUsd
        if (amountA == 0.0) {
            amountA = CurrencyConverter.convertToWholeUnits(BigDecimal.valueOf(a.amountDisplay), currency, rates).toDouble()
        }
        // The arguments are swapped, so a debt worth 50.0 sorts ahead of one worth 20.0.
        return compareValues(amountB, amountA)
    }
}
