/*
 * Renders the item list's editing controls in Compose: a bar and dialog for bulk delete, a dialog
 * for converting an item, a floating drag overlay, and a modifier that attaches reorder gestures.
 * Each composable holds no state of its own beyond a remembered interaction source; selection
 * counts, pending conversions and drag state come in from the caller, and every user choice goes
 * back out through the given callbacks. Labels are built from the LocalizedString constants at the
 * top, with counts filled into their %d placeholders.
 */
package app.ui.items

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.settings.LocalizedString
import app.settings.localizedText
import app.settings.stringResourceFormat
import app.ui.theme.Danger
import app.ui.theme.LabelStyle
import app.ui.theme.OverlayCornerRadius
import app.ui.theme.ScreenPaddingHorizontal
import app.ui.theme.ScreenPaddingVertical
import app.ui.theme.SpacingSmall
import app.util.ContextUtil
import com.elroria.app.data.Item

/**
 * Each constant holds a Hebrew and an English variant; the text shown is resolved at each call
 * site through localizedText or stringResourceFormat.
 */
internal val selectText = LocalizedString("בחירה", "Select")
internal val cancelText = LocalizedString("ביטול", "Cancel")
internal val deleteCountText = LocalizedString("מחק (%d)", "Delete (%d)")
internal val deleteItemsText = LocalizedString("למחוק %d פריטים?", "Delete %d items?")
internal val undoWarningText = LocalizedString("הפעולה אינה הפיכה.", "This can't be undone.")

/** Floating copy of the item being dragged; shows nothing while no drag is active. */
@Composable
internal fun ReorderDragOverlay(state: ReorderState) {
    // With no drag in progress the composable returns before emitting anything, so the overlay
    // takes no space and draws nothing.
    val drag = state.dragged.value ?: return
    val density = LocalDensity.current
    // zIndex 10 draws the copy above sibling rows in the same parent. The lambda form of offset
    // reads the position during placement, so moving the drag shifts the overlay without
    // recomposing it. The width matches the dragged row, converted from pixels with the current
    // density.
    Surface(
        modifier = Modifier
            .zIndex(10f)
            .offset { state.overlayOffset(drag) }
            .width(with(density) { drag.widthPx.toDp() }),
        shape = RoundedCornerShape(OverlayCornerRadius),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 2.dp,
        shadowElevation = 8.dp,
    ) {
        DragPreview(drag)
    }
}

@Composable
internal fun SelectionBar(
    count: Int,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = ScreenPaddingHorizontal, vertical = ScreenPaddingVertical),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Cancel uses no indication, so a tap gives no ripple, and the clip rounds its touch area.
        Text(
            localizedText(cancelText),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onCancel() }
                .padding(horizontal = SpacingSmall, vertical = SpacingSmall),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = LabelStyle,
        )
        // The weighted spacer takes all leftover width, pushing the delete pill to the far end of
        // the row.
        Spacer(Modifier.weight(1f))
        // clip comes before background and clickable so both the red fill and the press ripple
        // follow the rounded pill shape.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(Danger)
                .clickable { onDelete() }
                .padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(SpacingSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No content description, because the text beside the icon already names the action.
            Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
            // With count 3 this reads "Delete (3)". Tabular figures keep each digit the same
            // width, so the pill does not jitter as the count changes.
            Text(
                stringResourceFormat(deleteCountText, count),
                color = Color.White,
                style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFeatureSettings = "tnum"),
            )
        }
    }
}

@Composable
internal fun DeleteConfirmDialog(count: Int, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // onDismissRequest uses the same callback as the Cancel button, so tapping outside or pressing
    // back behaves like Cancel. With count 2, the title reads "Delete 2 items?" and the confirm
    // button "Delete (2)".
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResourceFormat(deleteCountText, count), color = Danger)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(localizedText(cancelText))
            }
        },
        title = { Text(stringResourceFormat(deleteItemsText, count)) },
        text = { Text(localizedText(undoWarningText)) },
    )
}

@Composable
internal fun showSelectToggle(checked: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // The interaction source is remembered so it survives recomposition. The Box has no content of
    // its own; its size and look come entirely from the passed modifier.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier.clickable(interactionSource = interactionSource, indication = null) {
            onClick()
        }
    )
}

@Composable
internal fun ConvertConfirmDialog(pending: PendingConvert, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // toGroup is read once and given to the button, title and text so all three describe the same
    // direction. The text also receives the whole pending state.
    val toGroup = pending.toGroup
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { ConvertConfirmButton(toGroup, onConfirm) },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(localizedText(cancelText))
            }
        },
        title = { ConvertDialogTitle(toGroup) },
        text = { ConvertDialogText(toGroup, pending) },
    )
}

/**
 * The factory lambda of composed runs in composition wherever the modifier is applied, which gives
 * reorderGestures a composable scope for each row.
 */
internal fun reorderableItem(
    state: ReorderState,
    item: Item?,
    title: String,
    onMove: ((Int, Int) -> Unit)?,
    onReorder: (Int, Int) -> Unit,
    onTap: () -> Unit,
): Modifier = Modifier.composed {
    reorderGestures(state, item, title, onMove, onReorder, onTap)
}

/**
 * All four checks must pass: isFolder true, isDone false, type not "folder", and canConvert for
 * myOrgId. Because && short-circuits, canConvert runs only if the first three pass. An item with
 * type "folder" is rejected even when the ContextUtil checks succeed.
 */
internal fun isConvertible(item: Item, myOrgId: String?): Boolean {
    return (ContextUtil.isFolder(item) && !ContextUtil.isDone(item)) && item.type != "folder" && ContextUtil.canConvert(item, myOrgId)
}
