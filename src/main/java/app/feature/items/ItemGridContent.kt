/*
 * Fills a lazy grid with one screen's content, adding rows in a fixed order: error banner,
 * summary, then either the selection bar or the pending row, the live row, one cell per sorted
 * item, the empty-state content and finally the footer. The caller passes in all the lists, flags
 * and mutable states, and this class only reads them when deciding which rows to add, so the grid
 * is rebuilt from whatever values they hold when invoke runs. The empty-state branch can return
 * early, and it adds its own footer when it does so that a footer appears exactly once either way.
 */
package app.feature.items

import app.api.ItemType
import app.auth.DropdownItemLambda
import app.documents.DocumentsLazyItemContent
import app.norlavio.LoginMethodsList
import app.norlavio.SearchBarContent
import app.norlavio.ShellContent
import app.home.AppStateStore
import app.repository.ExpenseRepository
import app.ui2.ScreenContentLambda
import app.feature.items.ItemKeyLambda
import com.elroria.app.data.Item
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

class ItemGridContent(
    private val screenState: ItemScreenState,
    private val items: ArrayList<Item>,
    private val otherItems: List<Item>,
    private val selectionMode: Boolean,
    private val selectedItems: List<Item>,
    private val pendingItems: List<Item>,
    private val isLive: Boolean,
    private val sortedItems: ArrayList<Item>,
    private val isLoading: Boolean,
    private val itemStore: ExpenseRepository,
    private val navigator: AppStateStore,
    private val selectedIdState: MutableState<String?>,
    private val selectionTitleState: MutableState<String?>,
    private val selectionCountState: MutableState<Int>,
    private val selectionLimitState: MutableState<Int>,
    private val selectionFlagState: MutableState<Boolean>,
    private val filterState: MutableState<Boolean>,
    private val liveStateRef: MutableState<*>,
    private val title: String,
    private val queryState: MutableState<*>,
    private val sortState: MutableState<Boolean>,
    private val permissionsState: MutableState<Set<String>>,
    private val locationState: MutableState<String>
) : (LazyGridScope) -> Unit {
    override fun invoke(gridScope: LazyGridScope) {
        // The local copy is what the row lambdas below capture, instead of the field.
        val screenStateLocal = screenState
        val errorValue = screenStateLocal.bannerMessage.value
        // The banner is added only while bannerMessage holds a non-null value, and that value is
        // passed into the row.
        if (errorValue != null) {
            gridScope.item(
                span = ItemSizing.Banner
            ) {
                SearchBarContent(errorValue, screenStateLocal)
            }
        }
        // The summary appears if either source list has entries, even when sortedItems is empty.
        if (items.isNotEmpty() || otherItems.isNotEmpty()) {
            gridScope.item(
                span = ItemSizing.Summary
            ) {
                ShellContent(sortedItems, isLoading, items, otherItems, navigator, selectedIdState)
            }
        }
        // Selection mode takes priority, so while it is on, the pending row is never added even if
        // selectedItems or pendingItems have entries.
        if (selectionMode) {
            gridScope.item(
                key = "__selection_bar__",
                span = ItemSizing.SelectionBar
            ) {
                LoginMethodsList(selectionTitleState, selectionCountState)
            }
        } else if (selectedItems.isNotEmpty() || pendingItems.isNotEmpty()) {
            gridScope.item(
                span = ItemSizing.Pending
            ) {
                DropdownItemLambda(pendingItems, selectedItems, selectionLimitState, selectionFlagState, filterState, selectedIdState)
            }
        }
        val appStateStore = navigator
        // The fixed keys "__selection_bar__" and "__live__" give these single rows stable
        // identities among the item keys.
        if (isLive) {
            gridScope.item(
                key = "__live__"
            ) {
                ScreenContentLambda(screenStateLocal, appStateStore, liveStateRef, selectedIdState)
            }
        }
        val sortedItemsLocal = sortedItems
        // Each cell gets the whole sorted list plus its index rather than a single item, and
        // ItemKeyLambda instances built over the same list supply the key and the content type.
        gridScope.items(
            count = sortedItemsLocal.size,
            key = ItemKeyLambda(16, sortedItemsLocal),
            contentType = ItemKeyLambda(17, sortedItemsLocal)
        ) { index ->
            ItemRow(
                item = sortedItemsLocal,
                title = title,
                selectedState = selectedIdState,
                navigator = selectionTitleState,
                selectionMode = selectionMode,
                permissionsState = queryState,
                filterState = sortState,
                index = index
            )
        }
        // Empty-state handling runs only when there are no sorted items and no live row.
        if (sortedItemsLocal.isEmpty() && !isLive) {
            // While loading, the skeleton check is skipped and the documents row is shown
            // directly.
            if (!isLoading) {
                val permissions = permissionsState.value
                val itemType = ItemType.LOCATION
                // The lookup uses the scoped key for ItemType.LOCATION and the current location
                // value; the skeleton path is taken only when the permissions set lacks that key.
                if (!permissions.contains(itemStore.scopedKey(itemType, locationState.value))) {
                    // Placeholder cells while nothing has been loaded yet
                    gridScope.items(
                        count = 8,
                        span = ItemSizing.Skeleton,
                        itemContent = ItemGridSlots.SkeletonItem
                    )
                    gridScope.item(
                        span = ItemSizing.Footer,
                        content = ItemGridSlots.Footer
                    )
                    // Returning here skips the documents row and the footer at the end, which was
                    // already added just above.
                    return
                }
            }
            // This is reached when loading, or when the scoped key is present.
            gridScope.item {
                DocumentsLazyItemContent(appStateStore, 2)
            }
        }
        // When the list is not empty, this is the only footer that is added.
        gridScope.item(
            span = ItemSizing.Footer,
            content = ItemGridSlots.Footer
        )
    }
}
