package app.rules

import com.elroria.app.data.Item
import permissions.isLocked

/** A read-only item gets no tags from the picker. */
fun isExcludedFromPicker(item: Item): Boolean = isLocked(item)
