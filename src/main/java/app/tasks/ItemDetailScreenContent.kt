/*
 * Draws one item row and the menu attached to it, reading state from the item, the view model's
 * repository and the current language. A Box holds the clickable Row and a DropdownMenu, which
 * share menuExpanded: the long-press handler and the dismiss handler are MenuExpandAction
 * instances over that same state, and the menu shows while it is true. Inside the Row, sign-off
 * progress is worked out once and then used twice, for the checkbox at the start and the progress
 * label near the end. The title column then shows either an inline editor or read-only text,
 * followed by badges, a marker icon and an optional link chip.
 */
package app.tasks

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.actions.ItemAction
import app.documents.ItemEditAction
import app.documents.ItemOpenAction
import app.home.AppStateStore
import app.home.UrlOpenAction
import app.icons.ItemIcons
import app.settings.LocalLanguage
import app.ui.AppColors
import app.ui.Dimens
import app.ui.ItemTextStyles
import app.ui.PendingSyncIndicator
import app.ui.StatusBadge
import app.util.hasMarkerIcon
import app.util.hasStatusBadge
import com.elroria.app.data.Item
import kotlin.math.max

/**
 * One item row: checkbox, title block, badges, link chip and the long-press menu.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ItemDetailScreenContent(
    modifier: Modifier,
    isReadOnly: Boolean,
    isSelectionMode: Boolean,
    menuExpanded: MutableState<Boolean>,
    canManage: Boolean,
    onToggleSelection: (Any?) -> Unit,
    item: Item,
    isPickMode: Boolean,
    onOpen: () -> Unit,
    store: AppStateStore,
    currentUserId: String?,
    groupMemberIds: List<String>,
    viewModel: TasksViewModel,
    isEditing: Boolean,
    onCancelEdit: () -> Unit,
    onCommitEdit: (String) -> Unit,
    context: Context,
    canMove: Boolean,
    onMenuAction: (Any?, Any?) -> Unit,
    onSelect: (Any?) -> Unit,
    onSelectAll: (Any?) -> Unit
) {
    Box(modifier) {
        // Long press opens the menu unless the row is read-only or items are being selected.
        val onLongClick = if (!isReadOnly && !isSelectionMode) {
            // The action is held in remember so the same handler instance survives recomposition;
            // it is built only while this branch is taken.
            remember { MenuExpandAction(menuExpanded, 8) }
        } else null
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 46.dp)
                .combinedClickable(
                    onLongClick = onLongClick,
                    onClick = ItemRowClickAction(
                        isSelectionMode,
                        canManage,
                        onToggleSelection,
                        item,
                        isPickMode,
                        onOpen,
                        store
                    )
                )
                .padding(horizontal = Dimens.spacingLarge, vertical = Dimens.spacingSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Sign-off progress is only tracked for items in personal folders.
            val signoff = if (item.signoff == "personal") {
                // A null or empty member list on the item falls back to the group's members, so an
                // item without its own list is tracked against the whole group.
                val members = item.signoffMembers?.takeIf { it.isNotEmpty() } ?: groupMemberIds
                val confirmedBy = item.confirmedBy.orEmpty()
                // Only confirmations from current members count, so a confirmer who has since left
                // is ignored. For example, members [a, b, c] with confirmedBy [a, x] give 1
                // confirmed out of 3.
                val confirmedCount = confirmedBy.count { it in members }
                // The total is at least the confirmed count, so repeated ids cannot make the label
                // read as more confirmed than total. For example, members [a] with confirmedBy [a,
                // a] give 2 of max(1, 2) = 2. hasConfirmed checks confirmedBy directly, not the
                // member list.
                SignoffProgress(
                    confirmedCount,
                    max(members.size, confirmedCount),
                    currentUserId != null && currentUserId in members,
                    currentUserId != null && currentUserId in confirmedBy
                )
            } else null

            if (signoff != null) {
                SignoffCheckbox(
                    signoff.confirmed,
                    signoff.total,
                    signoff.isMember,
                    signoff.hasConfirmed,
                    ItemAction(5, viewModel, item, isSelectionMode),
                    null
                )
            } else {
                // Items without sign-off fall back to a plain done checkbox; its second argument
                // is false while selection mode is on.
                ItemCheckbox(item.isDone, !isSelectionMode, CompletionToggle(viewModel, item, 2), null)
            }
            Spacer(Modifier.width(Dimens.spacingMedium))
            // The weight makes the title column take all the width that is left, which pushes the
            // badges, the icon and the link chip to the end of the row.
            Column(Modifier.weight(1f)) {
                if (isEditing) {
                    ItemTitleEditor(
                        item.title,
                        formatDue(item.dueAt),
                        ItemEditAction(19, viewModel, item),
                        onCancelEdit,
                        ItemEditAction(20, onCommitEdit, item),
                        ItemOpenAction(store, item, 2)
                    )
                } else {
                    // Done items are struck through and drawn in the muted variant colour, so
                    // completion shows even without looking at the checkbox.
                    val titleStyle = ItemTextStyles.title.copy(
                        textDecoration = if (item.isDone) TextDecoration.LineThrough else TextDecoration.None
                    )
                    val titleColor = if (item.isDone) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    }
                    Text(text = item.title, color = titleColor, style = titleStyle)
                    // The language's direction is applied to the due date and the description
                    // styles only; the title keeps its default style.
                    val textDirection = if (LocalLanguage.current.isRtl()) TextDirection.Rtl else TextDirection.Ltr
                    val due = formatDue(item.dueAt)
                    if (due != null) {
                        Text(
                            text = due,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = ItemTextStyles.subtitle.copy(textDirection = textDirection)
                        )
                    }
                    // A description that is only whitespace counts as absent, so no empty line is
                    // drawn.
                    val description = item.description?.takeIf { it.isNotBlank() }
                    if (description != null) {
                        Text(
                            text = description,
                            color = MaterialTheme.colorScheme.outline,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = ItemTextStyles.description.copy(textDirection = textDirection)
                        )
                    }
                    // collectAsState subscribes to the repository's pending ids, so the row
                    // recomposes and shows or hides the indicator whenever the item's id enters or
                    // leaves that set.
                    if (viewModel.repository.pendingItemIds.collectAsState().value.contains(item.id)) {
                        PendingSyncIndicator()
                    }
                }
            }
            if (hasStatusBadge(item)) {
                StatusBadge(14)
                Spacer(Modifier.width(Dimens.spacingSmall))
            }
            if (hasMarkerIcon(item)) {
                Icon(
                    ItemIcons.marker,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.width(Dimens.spacingSmall))
            }
            // The progress label is hidden once the item is done; the sign-off checkbox at the
            // start of the row is still drawn.
            if (signoff != null && !item.isDone) {
                SignoffProgressLabel(signoff.confirmed, signoff.total, signoff.isMember, signoff.hasConfirmed)
                Spacer(Modifier.width(Dimens.spacingSmall))
            }
            val link = item.link
            if (link != null && link.isNotBlank()) {
                // Trimming first keeps surrounding whitespace out of the URL, and it also keeps
                // the scheme check from being skewed by that whitespace.
                val trimmed = link.trim()
                val url = if (!trimmed.contains("://")) "https://$trimmed" else trimmed
                // The chip stops reacting to taps during selection mode, so tapping it there does
                // not open the link while items are being picked.
                Surface(
                    modifier = Modifier.clickable(enabled = !isSelectionMode, onClick = UrlOpenAction(1, context, url)),
                    shape = RoundedCornerShape(20),
                    color = AppColors.linkBackground,
                    content = LinkChipContent
                )
            }
        }
        // The menu sits in the Box next to the Row, so it anchors to the whole row; dismissing it
        // goes through a second MenuExpandAction on the same state.
        DropdownMenu(
            expanded = menuExpanded.value,
            onDismissRequest = remember { MenuExpandAction(menuExpanded, 9) }
        ) {
            ItemRowMenu(canMove, item, canManage, store, menuExpanded, onMenuAction, onSelect, onSelectAll)
        }
    }
}
