package app.ordering

import com.elroria.app.data.Item

/** One step after the highest position, a missing one counted as 0.0: a new item goes last. */
fun nextSortPosition(items: List<Item>): Double = (items.maxOfOrNull { it.position ?: 0.0 } ?: 0.0) + 1.0
