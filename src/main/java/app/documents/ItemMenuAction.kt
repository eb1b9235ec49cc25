package app.documents

import com.elroria.app.data.Item
import kotlin.jvm.internal.Lambda

class ItemMenuAction(
    callback: Function1<*, *>,
    private val item: Item,
    private val kind: Int,
) : Lambda<Unit>(0), () -> Unit {

    /**
     * The cast is unchecked, so the callback must accept an Item for kinds 1 to 19 and an id
     * otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    private val callback = callback as (Any?) -> Any?

    override fun invoke() {
        // Kinds 1 to 19 pass the item itself; kind 0 and any other kind pass its id.
        when (kind) {
            0 -> callback.invoke(item.id)

            in 1..19 -> callback.invoke(item)
            else -> callback.invoke(item.id)
        }
    }
}
