/*
 * Pairs a localized label and an icon with an action that takes an optional argument.
 */
package app.home

import app.settings.LocalizedString
import androidx.compose.ui.graphics.vector.ImageVector

data class FabChoice(val label: LocalizedString, val icon: ImageVector, val action: (Any?) -> Unit)
