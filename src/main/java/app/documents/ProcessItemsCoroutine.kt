package app.documents

import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

/** Calls deleteDocument for each item in turn, in list order. */
class ProcessItemsCoroutine(
    val node: ItemActions,
    val item: ArrayList<Item>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Runs one item at a time; if a deletion throws, later items are not reached.
        item.forEach { node.deleteDocument(it) }
    }
}
