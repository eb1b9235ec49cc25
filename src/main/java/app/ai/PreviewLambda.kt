/*
 * Runs one composable call chosen by kind, from 0 to 16, with a fallback for any other kind. For
 * most kinds, argument is read as change flags, and the call gets the composer plus argument with
 * its low bit set, passed through updateChangedFlags. Kinds 3, 5 and 16 read argument as data
 * instead, and use second as change flags to decide whether to skip.
 */
package app.ai

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import app.calendar.calendarVanish
import app.core.rowHighlight
import app.documents.locationForm
import app.expense.tabanBlockParams
import app.map.loadingIndicator
import app.map.timeline
import app.onboarding.OnboardingPageContent
import app.onboarding.fragmentCard
import app.onboarding.onboardingPages
import app.onboarding.settingsPreview
import app.resources.Strings
import app.schedule.allocationPolicy
import app.schedule.romajiConvert
import app.schedule.rowId
import app.schedule.rowParams
import app.schedule.weekdaySelector
import app.settings.formattedLocalizedString

import kotlin.jvm.internal.Lambda

class PreviewLambda(
    val argument: Int,
    val kind: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as Composer
        when (kind) {
            // Setting the low bit turns argument 0 into 1 and 6 into 7, while an odd argument
            // stays the same.
            0 -> reorderPreview(updateChangedFlags(argument or 1), composer)
            1 -> settingsPreview(updateChangedFlags(argument or 1), composer)
            2 -> fragmentCard(updateChangedFlags(argument or 1), composer)
            3 -> {
                // Skips only when bit 2 is the single bit set within mask 0xb. Here argument
                // indexes onboardingPages, so a value outside the list throws.
                if (((second as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    OnboardingPageContent(onboardingPages[argument], composer, 0)
                }
            }
            4 -> tabanBlockParams(updateChangedFlags(argument or 1), composer)
            5 -> {
                if (((second as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // argument is the only value substituted into the localized count label; for
                    // example, argument 3 gives the label formatted with 3.
                    val formatArgs = arrayOf<Any>(argument)
                    b0.L4_2.b(
                        formattedLocalizedString(Strings.countLabel, formatArgs, composer), null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
                    )
                }
            }
            6 -> rowHighlight(updateChangedFlags(argument or 1), composer)
            7 -> locationForm(updateChangedFlags(argument or 1), composer)
            8 -> allocationPolicy(updateChangedFlags(argument or 1), composer)
            9 -> weekdaySelector(updateChangedFlags(argument or 1), composer)
            10 -> romajiConvert(updateChangedFlags(argument or 1), composer)
            11 -> rowParams(updateChangedFlags(argument or 1), composer)
            12 -> rowId(updateChangedFlags(argument or 1), composer)
            13 -> loadingIndicator(updateChangedFlags(argument or 1), composer)
            14 -> timeline(updateChangedFlags(argument or 1), composer)
            15 -> calendarVanish(updateChangedFlags(argument or 1), composer)
            16 -> {
                // Uses mask 3 instead of 0xb, so only the low two bits decide the skip.
                if (((second as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Passes argument plus one, with centred text alignment.
                    b0.L4_2.b(
                        b0.a_2.a(argument + 1, 0, 7), R0.m_2.a(Modifier, b0.X.n), 0L, 0L, null, null, null, 0L, null,
                        TextAlign.Center, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 130556,
                    )
                }
            }
            else -> o1.e_2.I(argument or 1, composer)
        }
        return Unit
    }
}
