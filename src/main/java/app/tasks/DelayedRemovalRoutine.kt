package app.tasks

import com.elroria.app.data.Item
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/** Waits three seconds, then removes the item from the selected ids. */
internal class DelayedRemovalRoutine(
    private val viewModel: TasksViewModel,
    private val item: Item,
) {
    suspend fun run() {
        // If the coroutine is cancelled during the 3000 ms wait, the id stays selected.
        delay(3000L)
        viewModel.selectedIdsState.update { it - item.id }
    }
}
