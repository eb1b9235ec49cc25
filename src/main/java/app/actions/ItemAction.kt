package app.actions

import app.tasks.TasksViewModel
import com.elroria.app.data.Item

/** A row's sign-off (kind 5): signs the user's part of the task off or back, unless items are being selected. */
class ItemAction(private val kind: Int, private val viewModel: TasksViewModel, private val item: Item, private val isSelectionMode: Boolean) : () -> Unit {
    override fun invoke() {
        if (!isSelectionMode) viewModel.toggleDone(item)
    }
}
