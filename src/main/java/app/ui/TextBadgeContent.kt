/*
 * Forwards all six arguments unchanged and in the same order to TextBadge, adding nothing of its
 * own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun TextBadgeContent(title: String, content: String, label: String, count: Int, size: Dp, modifier: Modifier) {
    TextBadge(title, content, label, count, size, modifier)
}
