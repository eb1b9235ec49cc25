/*
 * A click callback that either defers work or starts an item submission. When the view is visible
 * and no id is selected, it only raises the pending flag. Otherwise it marks itself busy and
 * launches SubmitItemLambda on the given scope, handing over the repository, context, store and
 * every UI state it holds. The launcher keeps no state of its own, so each call reads the visible
 * and selected values as they are at that moment.
 */
package app.tasks

import app.home.AppStateStore
import app.repository.ExpenseRepository
import android.content.Context
import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SyncLauncher(
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val selectedId: MutableState<Long?>,
    private val pendingState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val repository: ExpenseRepository,
    private val offline: Boolean,
    private val context: Context,
    private val controller: AppStateStore,
    private val titleState: MutableState<String>,
    private val dateState: MutableState<String>,
    private val colorState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val countState: MutableState<String>,
    private val flagState: MutableState<Boolean>,
    private val loadState: MutableState<Boolean>,
    private val listState: MutableState<List<Item>>,
    private val sortState: MutableState<String>,
    private val filterState: MutableState<String>,
    private val searchState: MutableState<String>,
    private val editState: MutableState<Boolean>,
    private val selectionState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val pageState: MutableState<Int>,
    private val sheetState: MutableState<Boolean>,
    private val resultState: MutableState<Boolean>,
    private val draftState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {

        // Both conditions must hold to defer, so a visible view with, say, selected id 5, or any
        // hidden view, goes straight to submission.
        if (visibleState.value && selectedId.value == null) {
            pendingState.value = true
        } else {
            // Busy is set at once, before the coroutine is scheduled, and the same busy state is
            // also passed into the launched block.
            busyState.value = true
            scope.launch(
                block = SubmitItemLambda(
                    repository, offline, context, controller, titleState, dateState, visibleState, selectedId,
                    colorState, nameState, countState, flagState, loadState, listState, sortState, filterState,
                    searchState, editState, selectionState, errorState, pageState, sheetState, resultState,
                    busyState, draftState,
                ),
            )
        }
    }
}
