package app.ui

import androidx.compose.ui.unit.dp

/** Shared sizes of the app's UI. */
object Dimens {
    val cornerRadius = 12.dp
    val codeCornerRadius = 10.dp
    val rowHorizontal = 16.dp
    val gap = 8.dp
    val spaceXs = Spacing.xs
    val spaceSm = Spacing.sm
    val spaceMd = Spacing.md
    val spaceLg = Spacing.lg
    val spaceXl = Spacing.xl
    val spacing = Spacing.sm
}
