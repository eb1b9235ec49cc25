/*
 * Fills a lazy list with the documents screen content. When both items and receipts are empty it
 * adds a placeholder; otherwise it adds a single item that draws the merged list through
 * ItemListLazyBuilder. An extra placeholder item is appended whenever errorState holds a value,
 * whichever branch ran. The state holders are read here, and their current values, together with
 * callbacks built around them, are handed to the builder. The keys stay distinct, so the three
 * items never clash.
 */
package app.documents

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.AppStateStore
import app.repository.ItemVisibilityChecker
import app.share.ItemCallback
import app.share.ItemShareHandler
import app.share.TabFilterHandler
import app.ui.ScreenLambda
import app.ui.items.SelectionState
import app.ui2.ItemSizing
import app.ui2.MultiLambda
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class ItemListContent(
    val items: ArrayList<Item>,
    val receipts: List<Item>,
    val onDismiss: Function1<*, *>,
    val selectedIds: ArrayList<String>,
    val title: String,
    val navigator: SelectionState,
    val lazyState: ItemShareHandler,
    val onItemClick: Function2<*, *, *>,
    val viewScope: AppStateStore,
    val labels: List<String>,
    val selectedSet: MutableState<Set<String>>,
    val expandedState: MutableState<Set<String>>,
    val collapsedState: MutableState<Set<String>>,
    val sortState: MutableState<Set<String>>,
    val coroutineScope: CoroutineScope,
    val viewModel: ItemActions,
    val screenTitle: String,
    val pendingDocs: MutableState<Set<String>>,
    val receiptsState: State<Set<String>>,
    val tagState: MutableState<Set<String>>,
    val errorState: State<String?>,
    val busyState: State<Set<String>>,
    val flagState: MutableState<Set<String>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val empty = items.isEmpty()
        // If items is empty but receipts is not, the builder path still runs, so receipts alone
        // produce the card.
        if (empty && receipts.isEmpty()) {
            lazyListScope.item(
                key = "__empty__",
                content = composableLambdaInstance(-1465055976, true, ListPlaceholderContent(viewScope, 1))
            )
        } else {
            val sizing = ItemSizing(9, labels)
            // State values are read once each time this block runs and reach the builder as plain
            // snapshots, while the callbacks below keep the holders themselves rather than their
            // values.
            val selected = selectedSet.value
            val themeOne = ItemTheme(viewScope, 1)
            val filterHandler = TabFilterHandler(expandedState, collapsedState, 1)
            val sortCallback = ItemCallback(sortState, 21)
            val screenLambda = ScreenLambda(16, coroutineScope, viewModel)
            val multiLambda = MultiLambda(coroutineScope, viewModel, screenTitle, 15)
            val displayOptions = ItemDisplayOptions(1, coroutineScope, viewModel)
            val pending = pendingDocs.value
            val receiptsSet = receiptsState.value
            val themeTwo = ItemTheme(viewScope, 2)
            val themeZero = ItemTheme(viewScope, 0)
            val tagCallback = ItemCallback(tagState, 18)
            val pendingLauncher = PendingDocsLauncher(viewModel, coroutineScope, pendingDocs)
            val hasError = errorState.value != null
            val busy = busyState.value
            val flags = flagState.value
            val visibilityChecker = ItemVisibilityChecker(title, 7)
            // Both callbacks share flagState and differ only in their second argument.
            val flagCallbackOne = ItemCallback(flagState, 19)
            val flagCallbackTwo = ItemCallback(flagState, 20)
            // hasFlags comes from the same snapshot that is passed as flags, so the two cannot
            // disagree within one run.
            val hasFlags = flags.isNotEmpty()
            // Arguments are positional and must follow ItemListLazyBuilder's parameter order; note
            // that flagCallbackTwo comes before flagCallbackOne here.
            val builder = ItemListLazyBuilder(
                receipts, items, selected, sizing, title, hasFlags, onDismiss, filterHandler, sortCallback,
                visibilityChecker, flags, pending, receiptsSet, busy, selectedIds, screenLambda, multiLambda,
                displayOptions, hasError, onItemClick, themeOne, tagCallback, pendingLauncher, flagCallbackTwo,
                flagCallbackOne, navigator, lazyState, themeTwo, themeZero
            )
            lazyListScope.item(
                key = "card_merged_docs",
                content = composableLambdaInstance(494955456, true, builder)
            )
        }
        // This is checked separately from the branch above, so an error adds this item under
        // either the placeholder or the card.
        if (errorState.value != null) {
            lazyListScope.item(
                key = "__receipts_entry__",
                content = composableLambdaInstance(-2140895679, true, ListPlaceholderContent(viewScope, 0))
            )
        }
    }
}
