package app.util

import com.elroria.app.data.Item

/** Positions of items in their list. */
object SortOrder {
    /** The position after the last of [items]: one past the highest, 1.0 for an empty list. */
    fun next(items: List<Item>): Double = (items.mapNotNull { it.position }.maxOrNull() ?: 0.0) + 1.0
}
