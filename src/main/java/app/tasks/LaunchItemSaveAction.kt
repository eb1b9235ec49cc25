/*
 * Click handler that works out the target done state and launches the item update in the given
 * scope.
 */
package app.tasks

import android.content.Context
import app.home.AppStateStore
import app.repository.ExpenseRepository
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchItemSaveAction(
    private val shareToGroup: Boolean,
    private val forceUpdate: Boolean,
    private val item: Item,
    private val scope: CoroutineScope,
    private val repository: ExpenseRepository,
    private val syncManager: AppStateStore,
    private val context: Context
) : () -> Unit {
    override fun invoke() {

        // With group sharing the new state is the inverse of forceUpdate; otherwise it toggles the
        // item, so a done item becomes not done.
        val done = if (shareToGroup) !forceUpdate else !item.done

        // launch returns at once, so the update block runs asynchronously and the click does not
        // wait for it.
        scope.launch(
            block = ItemIconProvider(
                item = item,
                repository = repository,
                group = shareToGroup,
                syncManager = syncManager,
                done = done,
                context = context,
                scope = scope
            )
        )

    }
}
