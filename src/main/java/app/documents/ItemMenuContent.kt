/*
 * Builds the entries of an item's dropdown menu as a column-scoped composable. The entries are
 * cancel, an optional favorite toggle, one row per target item, a folder or move entry, and
 * optional details and delete entries. invoke hands scope, composer and change flags to the
 * content lambda. Every entry's action gets menuState and a kind number alongside its callback.
 * ItemMenuComposables supplies the fixed labels and the one icon, which are read from string
 * resources during composition.
 */
package app.documents

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import app.settings.StringResources
import app.settings.stringResource
import com.elroria.app.data.Item
import itemutil.ContextUtil
import menu.MenuDismissAction

class ItemMenuContent(
    private val onDismiss: Function0<*>,
    private val showEditable: Boolean,
    private val item: Item,
    private val showDelete: Boolean,
    private val inSelection: Boolean,
    private val items: List<Item>,
    private val onDetails: Function0<*>?,
    private val showShare: Boolean,
    private val onRemove: Function0<*>?,
    private val menuState: MutableState<Boolean>,
    private val onSelectItem: (Item, Boolean) -> Unit,
    private val onToggleItem: (Item, String) -> Unit,
    private val onCopy: (Item) -> Unit,
    private val onCopyAll: (Item) -> Unit,
) : (ColumnScope, Composer, Int) -> Unit {

    /**
     * invoke adds nothing of its own; if content is not a ComposableLambda at runtime, the cast
     * throws ClassCastException.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, composer, changed)
    }

    /**
     * Entries appear in statement order: cancel, favorite, target rows, folder or move, details,
     * delete.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        // The dismiss action is rebuilt only when onDismiss changed; otherwise the stored instance
        // is reused.
        val dismissAction = remember(onDismiss) { MenuDismissAction(onDismiss, menuState, 1) }
        DropdownMenuItem(ItemMenuComposables.dismissText, dismissAction)
        if (showEditable) {
            // Under showEditable, a placeholder item gets the addFavorite entry (kind 0) only when
            // showDelete is also true. A non-placeholder item always gets removeFavorite (kind 1).
            if (ContextUtil.isPlaceholder(item)) {
                if (showDelete) {
                    DropdownMenuItem(ItemMenuComposables.selectText, ItemSelectionAction(onSelectItem, item, menuState, 0))
                }
            } else {
                DropdownMenuItem(ItemMenuComposables.selectAlternateText, ItemSelectionAction(onSelectItem, item, menuState, 1))
            }
        }
        if (!inSelection) {
            // Outside selection mode no target is filtered out. Each row is labelled by
            // ItemRowContent with kind 0, and its action pairs this item with the target.
            for (target in items) {
                DropdownMenuItem({ ItemRowContent(target, 0)(currentComposer, 0) }, ItemFlagAction(onToggleItem, item, target, menuState, 0))
            }
            // The newFolder entry gives onCopy to ItemResetAction with kind 3. In selection mode
            // the moveToMainList entry below takes its place.
            DropdownMenuItem(ItemMenuComposables.copyText, ItemResetAction(onCopy, item, menuState, 3))
        } else {
            // The moveToMainList entry uses onCopyAll with kind 4.
            DropdownMenuItem(ItemMenuComposables.copyAllText, ItemResetAction(onCopyAll, item, menuState, 4))
            // Every item except the one whose id is this item's parent id. All candidates whose id
            // equals item.parentId are dropped, so duplicates are dropped too. If no id matches,
            // every item stays.
            for (target in items.filter { it.id != item.parentId }) {
                // Same row label and action as the unfiltered loop above, but with kind 1.
                DropdownMenuItem({ ItemRowContent(target, 1)(currentComposer, 0) }, ItemFlagAction(onToggleItem, item, target, menuState, 1))
            }
        }
        // With a null onDetails no details entry appears. The remembered action follows the same
        // rebuild rule as dismiss, using kind 3. This is the only entry with an icon.
        if (onDetails != null) {
            val detailsAction = remember(onDetails) { MenuDismissAction(onDetails, menuState, 3) }
            DropdownMenuItem(ItemMenuComposables.detailsText, detailsAction, leadingIcon = ItemMenuComposables.detailsIcon)
        }
        if (showShare) {
            // The delete entry depends on showShare, not showDelete. Its action is remembered and
            // keyed on onRemove with kind 2, and a null onRemove is passed in as it is.
            val removeAction = remember(onRemove) { MenuDismissAction(onRemove, menuState, 2) }
            DropdownMenuItem(ItemMenuComposables.removeText, removeAction)
        }
    }
}

/** The texts and the icon of the row menu's entries. */
object ItemMenuComposables {
    /**
     * Each label resolves its string during composition, so the text follows the current
     * resources.
     */
    val dismissText: @Composable () -> Unit = { Text(stringResource(StringResources.cancel)) }
    val selectText: @Composable () -> Unit = { Text(stringResource(StringResources.addFavorite)) }
    val selectAlternateText: @Composable () -> Unit = { Text(stringResource(StringResources.removeFavorite)) }
    val copyText: @Composable () -> Unit = { Text(stringResource(StringResources.newFolder)) }
    val copyAllText: @Composable () -> Unit = { Text(stringResource(StringResources.moveToMainList)) }
    val detailsText: @Composable () -> Unit = { Text(stringResource(StringResources.fullDetails)) }
    /**
     * The icon has a null content description, so it carries no spoken label.
     */
    val detailsIcon: @Composable () -> Unit = { Icon(Icons.Filled.Info, null) }
    val removeText: @Composable () -> Unit = { Text(stringResource(StringResources.delete)) }
}
