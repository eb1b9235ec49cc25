/*
 * Performs one navigation update for an item, where mode picks the options map sent to
 * navigator.updateOptions under HomeSection.ITEM_DETAIL.
 */
package app.documents

import app.home.AppStateStore
import home.SheetKey as HomeSection
import com.elroria.app.data.Item
import kotlin.jvm.internal.Lambda

class ItemDetailAction @JvmOverloads constructor(@JvmField val navigator: AppStateStore, @JvmField val item: Item?, @JvmField val mode: Int = 0) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Mode 0 does nothing when item is null. Every other mode uses item!!, which throws
        // NullPointerException on null.
        if (mode == 0) { if (item != null) navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf("type" to "document", "id" to item.id)) }
        else if (mode == 1) navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf("id" to item!!.id, "mode" to "full"))
        else navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf("id" to item!!.id))
        return Unit
    }
}
