/*
 * Builds the content of one item row: it derives per-item values and hands them to itemSheet.
 * Highlighting comes from selectedId. A remembered callback calls onClick with null. Expansion,
 * selection and selectability flags come from the stored lists, the set and the checker.
 */
package app.tasks

import com.elroria.app.data.Item
import app.home.AppStateStore
import app.repository.ItemVisibilityChecker
import app.ui.items.SelectionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class ItemRowLambda(
    private val item: Item,
    private val selectedId: String,
    private val query: String,
    private val items: List<Item>,
    private val navigator: ShareViewModel,
    private val state: AppStateStore,
    private val onClick: (Item?) -> Unit,
    private val onLongClick: (Item) -> Unit,
    private val user: SelectionState?,
    private val listItems: List<Item>,
    private val isExpanded: Boolean,
    private val itemContent: @Composable () -> Unit,
    private val footerContent: @Composable () -> Unit,
    private val onToggle: (Item) -> Unit,
    private val selectedIds: Set<String>,
    private val isSelectable: ItemVisibilityChecker,
    private val trailingContent: (Item) -> Unit,
    private val overflowContent: (Item) -> Unit,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // When the masked flags equal 2 and the composer is skipping, the previous output is
        // reused and no state is read.
        if ((changed and 0x0000000b) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val item = item
        // For example, selectedId "a7" highlights only the item whose id is "a7".
        val isHighlighted = selectedId == item.id
        // The dismiss callback is kept across recompositions until onClick changes.
        composer.startReplaceableGroup(770167738)
        val onClickChanged = composer.changed(onClick)
        var remembered = composer.rememberedValue()
        // The composer returns Composer.Empty before anything is stored, so the lambda is created
        // on first composition and again whenever onClick changes.
        if (onClickChanged || remembered == Composer.Empty) {
            remembered = { onClick(null) }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onItemClick = remembered as () -> Unit
        composer.endReplaceableGroup()
        // The inline lambda passes the item to onClick, while the remembered one passes null. The
        // eleventh argument is true only with a non-null user, more than one entry in listItems
        // and isExpanded false. For example, a user, 3 entries and a collapsed row give true.
        itemSheet(
            item,
            isHighlighted,
            query,
            items,
            navigator,
            state,
            { onClick(item) },
            onItemClick,
            onLongClick,
            user,
            user != null && listItems.size > 1 && !isExpanded,
            itemContent,
            footerContent,
            onToggle,
            isExpanded,
            selectedIds.contains(item.id),
            isSelectable(item),
            trailingContent,
            overflowContent,
            composer,
            0x00009008,
            0,
        )
        return
    }
}
