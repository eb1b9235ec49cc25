/*
 * Predicate over (item, timestamp) pairs that keeps items at or after minTime whose notify flag is
 * not false; a null flag passes.
 */
package app.widget

import com.elroria.app.data.Item

internal class ItemTimeFilter(
    private val minTime: Long,
) : (Pair<Item, Number>) -> Boolean {
    private val applyStatusFilter: Boolean = true

    override fun invoke(pair: Pair<Item, Number>): Boolean {
        val item = pair.first
        val time = pair.second.toLong()
        return time >= minTime && (!applyStatusFilter || item.notify != false)
    }
}
