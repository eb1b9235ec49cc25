/*
 * Supplies four composable lambdas for the share section's title, icon, confirm and dismiss slots.
 * Three of them show localized text. The icon passes ShareSections.content and five nulls to b0.b.
 */
package app.share

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.stringResource

// Composable contents for the share section.
object SectionComposable {
    val title: @Composable () -> Unit = {
        Text(stringResource(StringResources.shareTitle))
    }

    val icon: @Composable () -> Unit = {
        b0.b(ShareSections.content, null, null, null, null, null)
    }

    val confirm: @Composable () -> Unit = {
        Text(stringResource(StringResources.shareConfirm))
    }

    val dismiss: @Composable () -> Unit = {
        Text(stringResource(StringResources.shareDismiss))
    }
}
