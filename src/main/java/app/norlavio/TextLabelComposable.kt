/*
 * Shows a language label. Kind 0 prints a fixed name for the language, and any other kind formats
 * the localized language template for langCode.
 */
package app.norlavio

import app.settings.Language
import app.settings.StringResources
import app.auth2.localizedString
import app.text.formatForLanguage
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
public fun TextLabelComposable(langCode: Language, cleaned: Int) {
    when (cleaned) {
        0 -> {
            // Dispatches on enum position, so reordering Language changes which name appears. A
            // third constant would throw here.
            val map = when (langCode.ordinal) {
                0 -> "\u05e2\u05d1\u05e8\u05d9\u05ea"
                1 -> "English"
                else -> throw NoWhenBranchMatchedException()
            }
            Text(map)
        }
        else -> Text(formatForLanguage(localizedString(StringResources.languageTemplate), langCode))
    }
}
