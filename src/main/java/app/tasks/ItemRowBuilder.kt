/*
 * Holds every argument of an itemSheet call, so Compose can replay that call later with the same
 * values.
 */
package app.tasks

import com.elroria.app.data.Item
import app.home.AppStateStore
import app.ui.items.SelectionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * The constructor parameters are in the same order as the itemSheet arguments in invoke, so each
 * one maps by position; changedFlags and defaultFlags become the last two flag arguments.
 */
class ItemRowBuilder(
    private val item: Item,
    private val isHighlighted: Boolean,
    private val query: String,
    private val items: List<Item>,
    private val navigator: ShareViewModel,
    private val state: AppStateStore,
    private val onItemClick: () -> Unit,
    private val onItemLongClick: () -> Unit,
    private val onSelectionChange: (Item) -> Unit,
    private val user: SelectionState?,
    private val isExpanded: Boolean,
    private val itemContent: @Composable () -> Unit,
    private val footerContent: @Composable () -> Unit,
    private val onToggle: (Item) -> Unit,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
    private val isReadOnly: Boolean,
    private val onRetry: (Item) -> Unit,
    private val onDismiss: (Item) -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument Compose supplies is ignored. The stored changedFlags gets bit 0
        // set, both flag words go through updateChangedFlags, and itemSheet receives them after
        // the composer.
        return itemSheet(
            item,
            isHighlighted,
            query,
            items,
            navigator,
            state,
            onItemClick,
            onItemLongClick,
            onSelectionChange,
            user,
            isExpanded,
            itemContent,
            footerContent,
            onToggle,
            isEnabled,
            isVisible,
            isReadOnly,
            onRetry,
            onDismiss,
            composer,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(defaultFlags),
        )
    }
}
