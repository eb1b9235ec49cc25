/*
 * Renders a string through one of thirteen text composables chosen by index, so callers can select
 * a text style by number.
 */
package app.auth

import androidx.compose.runtime.Composable
import app.campaign.SectionText
import app.expense.Label
import app.expense.SectionTitle
import app.expense.renderText
import app.expense.showLabel
import app.festival.joinStatusText
import app.feature.items.CaptionText
import app.tasks.AgendaRows
import app.widget.WalletComponents
import app.icons.IconGlyphs

/**
 * Any index outside 0 to 11, negatives included, falls back to WalletComponents.Label.
 */
@Composable
internal fun ScreenContentWrapper(index: Int, pxValue: String) { when (index) {
        0 -> LoginScreens.DividerLabel(pxValue)
        1 -> LoginScreens.OptionalText(pxValue)
        2 -> SectionText(pxValue)
        // Indices 3 and 4 render identically.
        3 -> showLabel(pxValue)
        4 -> showLabel(pxValue)
        5 -> SectionTitle(pxValue)
        6 -> renderText(pxValue)
        7 -> Label(pxValue)
        8 -> joinStatusText(pxValue)
        9 -> CaptionText(pxValue)
        10 -> IconGlyphs.iconText(pxValue)
        11 -> AgendaRows.showHeaderText(pxValue)
        else -> WalletComponents.Label(pxValue)
    } }
