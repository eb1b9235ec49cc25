/*
 * Renders a FabChoice in one of two ways: kind 0 shows its label as text, and any other kind shows
 * its icon with no content description.
 */
package app.home

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.stringResource

class ComposableContent(
    private val content: FabChoice,
    private val kind: Int,
) {

    @Composable
    operator fun invoke() = when (kind) {
        0 -> Text(stringResource(content.label))

        else -> Icon(content.icon, contentDescription = null)
    }

}
