package app.documents

import androidx.lifecycle.viewModelScope
import app.home.AppStateStore
import app.tasks.TasksViewModel
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import home.SheetKey
import android.util.Log
import kotlinx.coroutines.launch

/** The inline title editor's actions: kind 19 saves the new title through the repository, kind 20 hands it to the row. */
class ItemEditAction private constructor(private val viewModel: TasksViewModel?, private val onCommit: ((String) -> Unit)?, private val item: Item) : (String) -> Unit {
    constructor(kind: Int, viewModel: TasksViewModel, item: Item) : this(viewModel, null, item)
    constructor(kind: Int, onCommit: (String) -> Unit, item: Item) : this(null, onCommit, item)

    override fun invoke(title: String) {
        if (onCommit != null) return onCommit(title)
        val model = viewModel ?: return
        // A blank or unchanged title is not sent.
        if (title.isBlank() || title.trim() == item.title) return
        model.viewModelScope.launch {
            runCatching { model.repository.patchItem(item.id, PatchItemBody(title = title.trim())) }
                .onFailure { Log.w("ItemEditAction", "Item title update failed", it) }
        }
    }
}

/** Opens the item's sheet, where its edit form shows. */
class ItemOpenAction(private val store: AppStateStore, private val item: Item, private val kind: Int) : () -> Unit {
    override fun invoke() = store.updateOptions(SheetKey.ITEM_DETAIL, mapOf("type" to item.type, "id" to item.id))
}
