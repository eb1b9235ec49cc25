package app.util

import com.elroria.app.data.Item

/** Helpers on the app's items. */
object ContextUtil {
    /** The text a search looks in: the item's title, address and description. */
    fun searchTerms(item: Item): String = listOfNotNull(item.title, item.address, item.description).joinToString("\n")
}
