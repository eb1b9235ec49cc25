/*
 * Draws shimmering placeholder skeletons for lists, tiles, labeled sections and a summary card
 * while content loads. rememberProgress runs a float from -1 to 2 over and over, and each skeleton
 * creates one and passes it down. Every ShimmerBlock under that skeleton reads the same value, so
 * all highlight bands sweep in step. LoaderBar turns a corner radius into a shape for
 * ShimmerBlock, and the row, tile, section and card composables are built from LoaderBars. A block
 * given a null progress starts its own clock and animates out of phase with its neighbours.
 */
package app.tags

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.AppColors
import app.ui.CardSheenBrush
import app.ui.Corners
import app.ui.Dimens
import app.ui.ScreenContainer
import app.ui.Sizes
import app.ui.glowShadow

/**
 * Callers use these values as width fractions and cycle through them by index modulo the list
 * size, so index 12 gets 12 % 10 = 2, which is 0.9.
 */
val barHeights = listOf(1.0f, 0.72f, 0.9f, 0.6f, 0.82f, 0.68f, 0.94f, 0.55f, 0.8f, 0.7f)

/**
 * Uses a fixed width when one is given and ignores widthFraction in that case. With a null width
 * the bar fills widthFraction of the available width. Unspecified colors are passed through, and
 * ShimmerBlock replaces them with theme defaults.
 */
@Composable
fun LoaderBar(
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp,
    cornerRadius: Dp = 6.dp,
    widthFraction: Float = 1f,
    baseColor: Color = Color.Unspecified,
    highlightColor: Color = Color.Unspecified,
    progress: State<Float>?,
) {
    ShimmerBlock(
        modifier = modifier,
        shape = RoundedCornerShape(cornerRadius),
        width = width,
        height = height,
        widthFraction = widthFraction,
        baseColor = baseColor,
        highlightColor = highlightColor,
        progress = progress,
    )
}

/**
 * Takes a MutableFloatState, so the caller must supply the shared clock, which keeps the header
 * and all rows in phase. With a rowCount of 0 the card is empty and only the header bar shows.
 */
@Composable
fun LoadingLabeledRow(
    rowCount: Int,
    headerWidth: Dp,
    progress: MutableFloatState,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        LoaderBar(
            modifier =
                Modifier
                    .padding(horizontal = Dimens.spacing4Xl)
                    .padding(bottom = Dimens.spacingMd),
            width = headerWidth,
            height = 12.dp,
            progress = progress,
        )
        Surface(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.spacingXxl),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column {
                // Row i gets barHeights[i % size], so the rows from 0 to 2 take fractions of 1.0,
                // 0.72 and 0.9.
                repeat(rowCount) { index ->
                    LoadingRow(
                        widthFraction = barHeights[index % barHeights.size],
                        progress = progress,
                    )
                }
            }
        }
    }
}

@Composable
fun LoadingSkeleton(
    itemCount: Int = 7,
    showDetails: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // One clock for the whole list makes every row's band move together.
    val progress = rememberProgress()
    Box(modifier = modifier.testTag(LoadingTags.list)) {
        ScreenContainer {
            Column {
                repeat(itemCount) { index ->
                    LoadingRow(
                        showDetails = showDetails,
                        widthFraction = barHeights[index % barHeights.size],
                        progress = progress,
                    )
                }
            }
        }
    }
}

/**
 * Lays out an avatar square and, to its right, a column of one or two text bars. The column takes
 * the remaining width through weight.
 */
@Composable
fun LoadingRow(
    showDetails: Boolean = true,
    widthFraction: Float,
    progress: State<Float>?,
) {
    // If progress is null, this row runs its own clock and is not in sync with other rows.
    val resolvedProgress = progress ?: rememberProgress()
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = Sizes.listItemMinHeight)
                .padding(vertical = Dimens.spacingSm),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LoaderBar(
            width = Sizes.avatar,
            height = Sizes.avatar,
            cornerRadius = Corners.avatar,
            progress = resolvedProgress,
        )
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(end = Dimens.spacingSm),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
        ) {
            LoaderBar(height = 11.dp, widthFraction = widthFraction, progress = resolvedProgress)
            if (showDetails) {
                // The detail bar width scales the same fraction to a fixed 90 dp base, so 0.72
                // gives 64.8 dp.
                LoaderBar(width = (90 * widthFraction).dp, height = 9.dp, progress = resolvedProgress)
            }
        }
    }
}

/**
 * The caption width is 64 - (index % 3) * 10 dp, so tiles repeat the widths 64, 54 and 44 dp, and
 * index 4 gets 54 dp. With a negative index, Kotlin's % gives a negative remainder, which widens
 * the caption beyond 64 dp.
 */
@Composable
fun LoadingSquares(index: Int, progress: State<Float>? = null) {
    val resolvedProgress = progress ?: rememberProgress()
    Column(
        modifier = Modifier.testTag(LoadingTags.tile),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LoaderBar(
            width = 64.dp,
            height = 64.dp,
            cornerRadius = 20.dp,
            progress = resolvedProgress,
        )
        // Caption width varies with the tile's position.
        LoaderBar(
            width = (64 - index % 3 * 10).dp,
            height = 9.dp,
            progress = resolvedProgress,
        )
    }
}

@Composable
fun LoadingCardSkeleton(modifier: Modifier = Modifier) {
    // Both sections share this clock, so all five rows and both headers sweep together.
    val progress = rememberProgress()
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = Dimens.spacingLg)
                .testTag(LoadingTags.sections),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingXl),
    ) {
        // This section has 2 rows under a 64 dp header, and the next has 3 rows under a 96 dp
        // header.
        LoadingLabeledRow(2, 64.dp, progress)
        LoadingLabeledRow(3, 96.dp, progress)
    }
}

/**
 * Paints the base color over the clipped shape, then draws a diagonal gradient of transparent,
 * highlight and transparent whose centre follows the progress value.
 */
@Composable
fun ShimmerBlock(
    modifier: Modifier,
    shape: RoundedCornerShape,
    width: Dp?,
    height: Dp,
    widthFraction: Float,
    baseColor: Color,
    highlightColor: Color,
    progress: State<Float>?,
) {
    val resolvedBase =
        if (baseColor == Color.Unspecified) {
            // The default colors depend only on whether the theme surface counts as dark.
            Color(if (isDarkTheme()) 0xFF2B2B2E else 0xFFE3E5EA)
        } else {
            baseColor
        }
    val resolvedHighlight =
        if (highlightColor != Color.Unspecified) {
            highlightColor
        } else {
            Color(if (isDarkTheme()) 0xFF3C3C40 else 0xFFF4F5F8)
        }
    // A null progress gives this block its own independent clock.
    val resolvedProgress = progress ?: rememberProgress()
    // A non-null width wins, and otherwise widthFraction is applied to the maximum width.
    val widthModifier = if (width != null) Modifier.width(width) else Modifier.fillMaxWidth(widthFraction)
    // clip comes before background and drawBehind, so both the fill and the highlight stay inside
    // the rounded shape.
    Box(
        modifier =
            modifier
                .then(widthModifier)
                .height(height)
                .clip(shape)
                .background(resolvedBase)
                .drawBehind {
                    // Highlight band follows the shared progress value across the block.
                    val center = resolvedProgress.value * size.width
                    // Progress runs from -1 to 2, so the centre moves from -width to 2 * width.
                    // For a 200 px block at progress 0.5 the centre is 100 and the gradient runs
                    // from 0 to 200. At -1 it runs from -300 to -100 and clamps to transparent, so
                    // the band starts and ends off the block. The value is read inside drawBehind,
                    // so each frame only redraws and does not recompose.
                    drawRect(
                        brush =
                            Brush.linearGradient(
                                colors = listOf(Color.Transparent, resolvedHighlight, Color.Transparent),
                                start = Offset(center - size.width / 2f, 0f),
                                end = Offset(center + size.width / 2f, size.height),
                            ),
                    )
                },
    )
}

@Composable
fun LoadingSummaryCard(modifier: Modifier) {
    // All bars on the card use this clock and accent-tinted colors instead of the theme defaults.
    val progress = rememberProgress()
    val baseColor = AppColors.accent.copy(alpha = 0.22f)
    val highlightColor = AppColors.accent.copy(alpha = 0.4f)
    // shadow comes before clip and uses clip = false, so the shadow falls outside the rounded
    // card. The two background calls layer the sheen brush over the gradient.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.spacingXxl, vertical = Dimens.spacingSm)
                .shadow(
                    elevation = 10.dp,
                    shape = RoundedCornerShape(Corners.card),
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = 0.22f),
                    spotColor = Color.Black.copy(alpha = 0.22f),
                )
                .clip(RoundedCornerShape(Corners.card))
                .background(AppColors.cardGradient())
                .background(CardSheenBrush())
                .border(0.5.dp, Color.Black.copy(alpha = 0.2f), RoundedCornerShape(Corners.card))
                .glowShadow(AppColors.shadow.copy(alpha = 0.6f), 0.dp, 1.4.dp, 7.dp, 5.dp, 4.dp, 2.dp)
                .testTag(LoadingTags.card),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimens.spacingXxs),
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.spacingSm, vertical = Dimens.spacing3Xl),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both stats have weight 1, so they split the row equally on either side of the
                // 0.5 dp divider.
                LoadingStat(baseColor, highlightColor, progress, Modifier.weight(1f))
                Box(
                    modifier =
                        Modifier
                            .width(0.5.dp)
                            .height(36.dp)
                            .background(Color.White.copy(alpha = 0.18f)),
                )
                LoadingStat(baseColor, highlightColor, progress, Modifier.weight(1f))
            }
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = Dimens.spacingLg),
                thickness = 0.5.dp,
                color = Color.White.copy(alpha = 0.16f),
            )
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 50.dp)
                        .padding(horizontal = Dimens.spacing5Xl),
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LoaderBar(
                    width = Sizes.avatar,
                    height = Sizes.avatar,
                    cornerRadius = Corners.avatar,
                    baseColor = baseColor,
                    highlightColor = highlightColor,
                    progress = progress,
                )
                LoaderBar(
                    width = 120.dp,
                    height = 12.dp,
                    baseColor = baseColor,
                    highlightColor = highlightColor,
                    progress = progress,
                )
                // The weighted spacer takes the leftover width and pushes the 60 dp bar to the
                // row's end.
                Spacer(modifier = Modifier.weight(1f))
                LoaderBar(
                    width = 60.dp,
                    height = 12.dp,
                    baseColor = baseColor,
                    highlightColor = highlightColor,
                    progress = progress,
                )
            }
        }
    }
}

/**
 * Stacks a larger value bar over a smaller label bar, centred in whatever width the modifier gives
 * it.
 */
@Composable
fun LoadingStat(
    baseColor: Color,
    highlightColor: Color,
    progress: MutableFloatState,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingSm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LoaderBar(
            width = 78.dp,
            height = 22.dp,
            cornerRadius = 7.dp,
            baseColor = baseColor,
            highlightColor = highlightColor,
            progress = progress,
        )
        LoaderBar(
            width = 50.dp,
            height = 10.dp,
            cornerRadius = 5.dp,
            baseColor = baseColor,
            highlightColor = highlightColor,
            progress = progress,
        )
    }
}

/**
 * remember keeps the same state across recompositions. LaunchedEffect(Unit) starts the loop once
 * when this enters composition and cancels it when it leaves. The value covers 3 units in 1200 ms,
 * so the band crosses one block width every 400 ms and then jumps back to -1, off the block, for
 * the next pass.
 */
@Composable
fun rememberProgress(): MutableFloatState {
    val progress = remember { mutableFloatStateOf(-1f) }
    LaunchedEffect(Unit) {
        animate(
            initialValue = -1f,
            targetValue = 2f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        ) { value, _ -> progress.floatValue = value }
    }
    return progress
}

/**
 * The theme counts as dark when its surface color has a luminance below 0.5, whatever the system
 * setting is.
 */
@Composable
fun isDarkTheme(): Boolean = MaterialTheme.colorScheme.surface.luminance() < 0.5f
