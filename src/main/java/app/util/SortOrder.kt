package app.util

import com.elroria.app.data.Item

/** The position after the last of [items], so a new item goes to the end. */
fun nextSortOrder(items: List<Item>): Double = (items.maxOfOrNull { it.position ?: 0.0 } ?: 0.0) + 1.0
