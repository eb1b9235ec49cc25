/*
 * Draws the fixed-size tiles of an item grid: a pulsing live badge holding a square dot grid, an
 * outlined icon tile, a generic item tile with menu and badges, and the card that fills that tile
 * with a thumbnail. LivePulseBadge runs an endless opacity animation and passes each frame's value
 * down through DotGrid, which sizes the grid and clamps the counts, to every DotCell, which picks
 * one of three looks by its index. ItemRow owns the only mutable state, whether its dropdown is
 * open. Every tile is itemSize wide and ends with CaptionText under it.
 */
package app.feature.items

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.settings.stringResource
import app.settings.StringResources
import app.ui.EventTypeColors
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.ui.SelectionModeIndicator
import com.elroria.app.data.Item
import kotlin.math.sqrt

/**
 * Shared width and height of every tile and caption below; the Int argument to RoundedCornerShape
 * is a percentage, so corners round by 20 percent of the tile size.
 */
val itemSize: Dp = 64.dp
val cornerShape: RoundedCornerShape = RoundedCornerShape(20)

// Square grid just large enough for [count] cells; the first [activeCount] of them are highlighted.
@Composable
fun DotGrid(
    count: Int,
    activeCount: Int,
    opacity: Float,
    modifier: Modifier,
) {
    // Clamping to 1 keeps side at least 1 when count is zero or negative; for example count 10
    // gives sqrt 3.16, so side 4 and a 16-cell grid.
    val total = maxOf(count, 1)
    var side = kotlin.math.ceil(sqrt(total.toDouble())).toInt()
    side = maxOf(side, 1)
    // Since side squared is at least count, shown equals count; active is then capped so
    // activeCount 12 with count 10 highlights only 10 cells.
    val shown = minOf(count, side * side)
    val active = minOf(activeCount, shown)
    // Grids of four or more per side get narrower gaps so the cells keep more of the room.
    val spacing = (if (side >= 4) 2.5 else 3.5).dp
    BoxWithConstraints(modifier) {
        // The shorter edge minus the gaps, split evenly; the badge's 64dp tile less 9dp padding
        // each side leaves 46dp, so side 4 with 2.5dp gaps gives (46 - 7.5) / 4 = 9.625dp cells.
        val cellSize = (minOf(maxWidth, maxHeight) - spacing * (side - 1)) / side
        Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
            for (row in 0 until side) {
                Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
                    for (column in 0 until side) {
                        // Indices run row by row, and cells past shown are still drawn faintly, so
                        // the grid always fills the whole square.
                        DotCell(row * side + column, shown, active, opacity, cellSize)
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LivePulseBadge(
    count: Int,
    activeCount: Int,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val gradient = Brush.linearGradient(listOf(EventTypeColors.liveGradientStart, EventTypeColors.liveGradientEnd))
    val transition = rememberInfiniteTransition(label = "livePulse")
    // Opacity eases from 1 down to 0.35 in 700ms and back again because of Reverse, a full cycle
    // of 1400ms; only active cells apply it.
    val opacity by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.35f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 700, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "livePulseOpacity",
    )
    Column(modifier.width(itemSize), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(itemSize).clip(cornerShape).background(gradient).combinedClickable(onClick = onTap),
            contentAlignment = Alignment.Center,
        ) {
            // The grid fills the tile minus 9dp on every side, which is the box DotGrid measures
            // its cells from.
            DotGrid(count, activeCount, opacity, Modifier.fillMaxSize().padding(9.dp))
        }
        Spacer(Modifier.height(ItemModifiers.captionSpacing))
        CaptionText(stringResource(StringResources.liveLocations))
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TappableLabel(
    label: String,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.width(itemSize), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(itemSize).clip(cornerShape)
                .border(1.5.dp, MaterialTheme.colorScheme.outline, cornerShape)
                .combinedClickable(onClick = onTap),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the icon's content description and the caption below.
            Icon(labelTileIcon(), contentDescription = label, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(ItemModifiers.captionSpacing))
        CaptionText(label)
    }
}

@Composable
fun StatusIcon(
    color: Color,
    size: Dp,
) {
    // The dot takes 52 percent of the cell, so a 9.625dp cell gets a dot of about 5dp.
    Icon(
        dotIcon(),
        contentDescription = null,
        modifier = Modifier.size(size * 0.52f),
        tint = color,
    )
}

@Composable
fun CaptionText(
    text: String,
) {
    // Captions are held to the tile width and two lines, and longer text ends in an ellipsis.
    Text(
        text,
        style = ItemTextStyles.caption,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.width(itemSize),
    )
}

/**
 * Builds an item tile whose content comes from caption, with tap, long press or caller-built menu
 * trigger, an optional dropdown filled by trailingSlot, and badges for selection, location and
 * selection mode stacked over the corners.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ItemRow(
    title: String,
    isSelected: Boolean,
    isLocation: Boolean,
    onTap: () -> Unit,
    onEdit: (() -> Unit)?,
    modifier: Modifier,
    selectionMode: Boolean,
    onRename: ((openMenu: () -> Unit) -> Modifier)?,
    trailingSlot: (@Composable (dismiss: () -> Unit) -> Unit)?,
    caption: @Composable () -> Unit,
) {
    // Open state of the dropdown belongs to this tile alone, is kept across recompositions, and
    // starts closed.
    var menuExpanded by remember { mutableStateOf(false) }
    Column(modifier.width(itemSize), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(itemSize)) {
            // The caller may attach its own menu trigger; it gets a callback that opens the dropdown.
            val menuModifier = if (onRename == null) {
                null
            } else {
                // The remembered lambda stays the same instance across recompositions, so the
                // modifier the caller builds gets a stable callback.
                val openMenu = remember { { menuExpanded = true } }
                onRename(openMenu)
            }
            // Long press opens the dropdown when there is one, unless the caller handles the menu itself.
            val onLongClick = if (onRename != null) {
                // With neither onRename nor trailingSlot, long press falls back to onEdit, and
                // when that is null too the tile has no long press at all.
                null
            } else if (trailingSlot != null) {
                remember { { menuExpanded = true } }
            } else {
                onEdit
            }
            // The caller's menu modifier goes before combinedClickable, so its gestures are set up
            // ahead of the tile's own tap handling.
            Box(
                Modifier.fillMaxSize().clip(cornerShape).then(menuModifier ?: Modifier)
                    .combinedClickable(onLongClick = onLongClick, onClick = onTap)
            ) {
                caption()
            }
            if (trailingSlot != null) {
                // The menu only exists when there is a slot to fill it, and a dismiss request
                // closes it by resetting the shared flag.
                DropdownMenu(expanded = menuExpanded, onDismissRequest = remember { { menuExpanded = false } }) {
                    // The slot gets a closer so its entries can shut the menu after acting.
                    trailingSlot { menuExpanded = false }
                }
            }
            // The check badge is offset 5dp up and right past the tile corner; only the inner
            // content box is clipped, so the badge can stick out.
            if (isSelected) {
                Box(
                    Modifier.align(Alignment.TopEnd).offset(5.dp, (-5).dp).size(18.dp).clip(CircleShape).background(Color.White),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        selectedBadgeIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The location badge has an empty click handler, so taps landing on it go there
            // instead of to the tile's onTap.
            if (isLocation) {
                Box(
                    Modifier.align(Alignment.TopStart).padding(2.dp).size(20.dp).clip(RoundedCornerShape(10))
                        .background(MaterialTheme.colorScheme.error)
                        .combinedClickable(onClick = {}),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(locationBadgeIcon(), contentDescription = null, modifier = Modifier.size(13.dp), tint = Color.White)
                }
            }
            // The selection-mode marker sits in the same top-left spot as the location badge, so
            // it is shown only when that badge is absent.
            if (selectionMode && !isLocation) {
                SelectionModeIndicator(Modifier.align(Alignment.TopStart).padding(2.dp))
            }
        }
        Spacer(Modifier.height(ItemModifiers.captionSpacing))
        CaptionText(title)
    }
}

/**
 * Passes the item's title as the caption and its thumbnail as tile content, which is the trailing
 * lambda bound to caption; isLocation is always false here, so the selection-mode marker depends
 * only on selectionMode.
 */
@Composable
fun ItemCard(
    item: Item,
    isSelected: Boolean,
    onTap: () -> Unit,
    onEditToggle: (() -> Unit)? = null,
    modifier: Modifier,
    selectionMode: Boolean,
    onRename: ((openMenu: () -> Unit) -> Modifier)? = null,
    trailingSlot: (@Composable (dismiss: () -> Unit) -> Unit)?,
) {
    ItemRow(
        title = item.title,
        isSelected = isSelected,
        isLocation = false,
        onTap = onTap,
        onEdit = onEditToggle,
        modifier = modifier,
        selectionMode = selectionMode,
        onRename = onRename,
        trailingSlot = trailingSlot,
    ) {
        ItemThumbnail(item)
    }
}

// One grid cell: highlighted and pulsing while active, dimmed while merely shown, faint otherwise.
@Composable
fun DotCell(
    index: Int,
    shown: Int,
    active: Int,
    opacity: Float,
    size: Dp,
) {
    // Corner radius scales with the cell at 26 percent of its size.
    val shape = RoundedCornerShape(size * 0.26f)
    // Bands by index: with count 10 and activeCount 3 on a 4-by-4 grid, indices 0 to 2 pulse, 3 to
    // 9 are dimmed, and 10 to 15 are faint.
    if (index < active) {
        Box(
            Modifier.size(size).alpha(opacity).clip(shape).background(EventTypeColors.activeDot),
            contentAlignment = Alignment.Center,
        ) {
            StatusIcon(Color.White, size)
        }
    } else if (index < shown) {
        Box(
            Modifier.size(size).clip(shape).background(Color.White.copy(alpha = 0.42f)),
            contentAlignment = Alignment.Center,
        ) {
            StatusIcon(Color.White.copy(alpha = 0.85f), size)
        }
    } else {
        Box(
            Modifier.size(size).clip(shape).background(Color.White.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) {
            StatusIcon(Color.White.copy(alpha = 0.3f), size)
        }
    }
}
