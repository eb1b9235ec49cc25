/*
 * Collects shared UI sizes. Apart from the first four fixed values, every size is an alias of a
 * Spacing step, so changing Spacing moves them all.
 */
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
    /**
     * spacing, small and spacingSmall are all Spacing.sm, 8 dp.
     */
    val spacing = Spacing.sm
    val small = Spacing.sm
    val medium = Spacing.md
    val large = Spacing.lg
    val extraLarge = Spacing.xl
    val spacingSmall = Spacing.sm
    val spacingMedium = Spacing.md
    val spacingLarge = Spacing.lg
    val contentPadding = Spacing.lg
    val screenPadding = Spacing.lg
    val pageHorizontal = Spacing.lg
    /**
     * Vertical page padding uses md (12 dp), while horizontal uses lg (16 dp).
     */
    val pageVertical = Spacing.md
    val rowPadding = Spacing.sm
    val iconSpacing = Spacing.sm
    val itemSpacing = Spacing.sm
    val menuHorizontalPadding = Spacing.lg
    val menuVerticalPadding = Spacing.sm
}
