/*
 * Content for one lazy-list item. Unless Compose lets it skip, it works out first, last and
 * selected flags and places an ItemRowLambda inside Column. Its fields are passed straight
 * through: rowItems fills ItemRowLambda's items slot, and items fills its listItems slot and sets
 * isLast.
 */
package app.tasks

import com.elroria.app.data.Item
import app.home.AppStateStore
import app.repository.ItemVisibilityChecker
import app.ui.items.SelectionState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class LazyListItemContent(
    private val index: Int,
    private val items: List<Item>,
    private val isFiltered: Boolean,
    private val selectedIds: Set<String>,
    private val item: Item,
    private val selectedId: String,
    private val query: String,
    private val rowItems: ArrayList<Item>,
    private val navigator: ShareViewModel,
    private val state: AppStateStore,
    private val onClick: (Item?) -> Unit,
    private val onLongClick: (Item) -> Unit,
    private val user: SelectionState?,
    private val isExpanded: Boolean,
    private val itemContent: @Composable () -> Unit,
    private val footerContent: @Composable () -> Unit,
    private val onToggle: (Item) -> Unit,
    private val filter: ItemVisibilityChecker,
    private val trailingContent: (Item) -> Unit,
    private val overflowContent: (Item) -> Unit,
) : LazyItemScope.(Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skipping here uses mask 0x51 against 16, and it happens only while the composer is
        // skipping.
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val isFirst = index == 0
        // A filtered list never marks a row as last. For example, index 4 of 5 items is last only
        // when isFiltered is false.
        val isLast = index == items.lastIndex && !isFiltered
        // selectable is true only when the item's id is in selectedIds.
        val selectable = selectedIds.contains(item.id)
        // The row lambda is built on every composition that is not skipped, then passed to Column
        // as its content.
        ItemRowLambda(
            item,
            selectedId,
            query,
            rowItems,
            navigator,
            state,
            onClick,
            onLongClick,
            user,
            items,
            isExpanded,
            itemContent,
            footerContent,
            onToggle,
            selectedIds,
            filter,
            trailingContent,
            overflowContent,
        ).let { Column(isFirst, isLast, selectable, it, composer, 0x00000c00, 0) }
    }
}
