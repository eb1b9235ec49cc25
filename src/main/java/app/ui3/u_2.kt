/*
 * Builds one of three composable results from four stored values, chosen by kind. The results are
 * a modifier made with a remembered interaction source, two I3_2.a segments of which exactly one
 * is passed as selected, or a usage line with a clamped percentage and the used and total amounts.
 * The generic fields hold different types per kind, and invoke casts them accordingly.
 */
package app.ui3

import app.expense.SegmentClickLambda
import app.expense.SegmentLabels
import app.settings.Language
import app.settings.SettingsRepository
import app.settings.Translations
import app.support.CurrencyConverter
import app.widget.WalletComponents
import app.widget.WidgetData
import app.widget.WidgetTexts
import b0.E3_2
import b0.I3_2
import b0.W3_2
import kotlin.jvm.internal.Lambda

class u_2(
    @JvmField val selected: Boolean,
    @JvmField val label: Any?,
    @JvmField val fraction: Any?,
    @JvmField val range: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(3), Function3<Any?, e0.r_2, Int, Any?> {

    /**
     * Only the usage line, kind 2, is built this way; a null fraction is accepted here but makes
     * the Double cast in invoke throw.
     */
    constructor(label: Language, fraction: Double?, selected: Boolean, range: WidgetData) : this(selected, label, fraction, range, 2)

    override fun invoke(p1: Any?, composer: e0.r_2, changed: Int): Any? {
        return when (kind) {
            // Field names do not fit this kind: label is read as a String, fraction as R0.h_2 and
            // range as the Function0 passed last.
            0 -> {
                p1 as q0.o_2
                composer.b0(-756081143)
                val modifier = q0.l_2.a
                val indication = composer.n(h0_2.a) as f0_2
                composer.b0(-492369756)
                val remembered = composer.Q()
                // Remembered interaction source, created on first composition.
                val source = if (remembered === e0.m_2.a) C2.a_2.g(composer) else remembered
                composer.u(false)
                val result = androidx.compose.foundation.a_2.c(
                    modifier,
                    source as L.m_2,
                    indication,
                    selected,
                    label as String,
                    fraction as R0.h_2,
                    range as Function0<Unit>
                )
                composer.u(false)
                result
            }
            1 -> {
                val scope = p1 as W3_2
                var flags = changed
                // If changed has none of the bits in 0xe, 4 is added when composer.h(scope) is
                // true, else 2. For example, changed 16 with h false becomes 18, which takes the
                // skip path when H is true.
                if ((flags and 0xe) == 0) {
                    flags = flags or (if (composer.h(scope)) 4 else 2)
                }
                if ((flags and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    val secondSelected = selected
                    val coroutineScope = label as d7.F_2
                    val state = fraction as e0.W_2<*>
                    val settings = range as SettingsRepository
                    val firstClick = SegmentClickLambda(secondSelected, coroutineScope, state, settings, 0)
                    // The two segments differ only in the index 0 or 1 given to SegmentClickLambda
                    // and E3_2.c, in their labels, and in the selected flag. The first gets
                    // !selected and the second selected, so exactly one of them is passed true.
                    val firstShape = E3_2.c(0, 2, composer)
                    val firstLabel = SegmentLabels.first
                    val scopeFlags = flags and 0xe
                    I3_2.a(scope, !secondSelected, firstClick, firstShape, null, false, null, null, null, null, firstLabel, composer, scopeFlags, 6)
                    val selectedNow = selected
                    I3_2.a(
                        scope, selectedNow, SegmentClickLambda(selectedNow, coroutineScope, state, settings, 1), E3_2.c(1, 2, composer), null, false, null, null,
                        null, null, SegmentLabels.second, composer, scopeFlags, 6
                    )
                }
                Unit
            }
            else -> {
                val row = p1 as m2.r_2
                val language = label as Language
                // The fraction is clamped to 0..1 before scaling, so 1.3 and -0.2 reach V6.a_2.w
                // as 100.0 and 0.0, and 0.4 as 40.0. The result is truncated by toInt and
                // formatted in the default locale.
                val text = String.format(
                    Translations.translate(WidgetTexts.percentUsed, language),
                    V6.a_2.w(Math.min(1.0, Math.max(0.0, (fraction as Double))) * 100).toInt()
                )
                val textColor = if (selected) WalletComponents.highlight else WalletComponents.muted
                val colorProvider = r2.h_2(textColor)
                val fontSize = y5.b_2.H(11)
                val textUnit = f1.n_2(fontSize)
                Q4.g_2.c(text, null, q2.f(colorProvider, textUnit, null, null, 124), 1, composer, 3072, 2)
                E0.c_2.g(row.a(), composer, 0)
                val data = range as WidgetData
                val used = data.used
                val total = data.total
                val currency = data.currency
                // Each amount is prefixed with the same currency's symbol, and the two strings go
                // to S2.a_2.k with " / " between them.
                val amounts = S2.a_2.k(CurrencyConverter.symbolOf(currency) + used, " / ", CurrencyConverter.symbolOf(currency) + total)
                val mutedColor = WalletComponents.muted
                val mutedProvider = r2.h_2(mutedColor)
                val amountSize = y5.b_2.H(11)
                val amountUnit = f1.n_2(amountSize)
                Q4.g_2.c(amounts, null, q2.f(mutedProvider, amountUnit, null, null, 124), 1, composer, 3072, 2)
                Unit
            }
        }
    }
}
