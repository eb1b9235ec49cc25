/*
 * Composable dialog-button labels chosen by kind: 0 shows confirm, 1 and 2 both show cancel, and
 * anything else shows dismiss. The companion holds one prebuilt instance for each kind.
 */
package app.campaign

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.localizedString

class TextButtonLabels(private val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> Text(localizedString(StringResources.confirm))
            1 -> Text(localizedString(StringResources.cancel))
            // Kind 2 shows the same cancel string as kind 1; the two differ only as separate
            // instances.
            2 -> Text(localizedString(StringResources.cancel))
            else -> Text(localizedString(StringResources.dismiss))
        }
    }

    companion object {
        val confirmLabel = TextButtonLabels(0)
        val cancelLabel = TextButtonLabels(1)
        val dialogCancelLabel = TextButtonLabels(2)
        val dismissLabel = TextButtonLabels(3)
    }
}
