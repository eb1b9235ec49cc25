package app.reorder

/** The order of a list while its rows are moved. */
class ReorderState {
    /** The ids with the one at [from] moved to [to]. */
    fun move(ids: List<String>, from: Int, to: Int) = ArrayList(ids).apply { add(to, removeAt(from)) }
}
