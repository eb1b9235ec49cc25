package app.home

import app.settings.LocalizedString
import app.ui.Alignment

/**
 * Equality compares action by reference, so two choices are equal only when they share one lambda.
 */
data class FabChoice(val label: LocalizedString, val icon: Alignment, val action: (Any?) -> Unit)
