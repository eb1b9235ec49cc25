package app.share

import androidx.compose.runtime.MutableState
import app.expense.TransactionFilter
import app.feature.items.BalanceFilter
import app.feature.items.ItemListScreen
import app.map.PickedLocation
import app.tracking.ContextUtil
import com.elroria.app.data.Item

/**
 * One-argument callbacks that update [primaryState] and [secondaryState].
 * [kind] selects which callback this instance performs.
 */
class TabFilterHandler(
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * Returns Boolean for kind 2 and Unit for every other kind. Any kind not listed falls through
     * to the flag-and-deadline branch. An argument of the wrong type throws ClassCastException.
     */
    override operator fun invoke(arg0: Any?): Any = when (kind) {
        // Kind 0: store the text; reset the flag
        0 -> { primaryState.value = arg0 as String; secondaryState.value = false; Unit }

        // Kind 1: store the item's name and the item itself
        1 -> { val g = arg0 as Item; primaryState.value = g.name; secondaryState.value = g; Unit }

        // Kind 2: "u:" tags are looked up in the primary set, "g:" tags in the secondary set
        2 -> {
            val str = arg0 as String
            // A tag with neither prefix, including an empty string, yields false without reading
            // either set.
            val result = if (!str.startsWith("u:")) {
                if (!str.startsWith("g:")) false
                else (secondaryState.value as Set<*>).contains(str.removePrefix("g:"))
            } else (primaryState.value as Set<*>).contains(str.removePrefix("u:"))
            result
        }

        // Kind 3: toggle the filter (personal vs group); selecting the current one resets it to ALL
        3 -> {
            val str = arg0 as String
            // Any string other than "personal" selects GROUP.
            val candidate = if (str == "personal") TransactionFilter.PERSONAL else TransactionFilter.GROUP
            primaryState.value = if (primaryState.value == candidate) TransactionFilter.ALL else candidate
            secondaryState.value = null; Unit
        }

        // Kinds 4 and 5: store the flag; set a time window if turning on and none is set
        4, 5 -> {
            val enabled = arg0 as Boolean
            primaryState.value = enabled
            if (enabled && secondaryState.value == null) {
                // The stored value is an absolute deadline in epoch milliseconds, not a duration:
                // at 1_000_000 ms it becomes 4_600_000. Turning the flag off leaves it set, so a
                // later turn-on keeps the old deadline.
                secondaryState.value = System.currentTimeMillis() + 3600000 // 1-hour window
            }; Unit
        }

        // Kind 6: turning on clears the primary flag and sets the secondary one
        6 -> {
            // Turning off only sets the primary flag back to true. The secondary flag stays as it
            // was.
            if (arg0 as Boolean) { primaryState.value = false; secondaryState.value = true }
            else primaryState.value = true
            Unit
        }

        // Kind 7: toggle the filter (personal vs group); selecting the current one resets it to ALL
        7 -> {
            val str = arg0 as String
            val candidate = if (str == "personal") BalanceFilter.PERSONAL else BalanceFilter.GROUP
            ItemListScreen.baseValue
            primaryState.value = if (primaryState.value == candidate) BalanceFilter.ALL else candidate
            secondaryState.value = null; Unit
        }

        // Kind 8: store the timestamp; reset the flag
        8 -> { primaryState.value = (arg0 as Number).toLong(); secondaryState.value = false; Unit }

        // Kinds 9 and 14: store the address (or name) and the location if both coordinates are set
        9, 14 -> {
            val item = arg0 as Item
            primaryState.value = (item.address ?: item.name)
            // If either coordinate is null the location becomes null, which clears any earlier
            // pick.
            secondaryState.value = item.latitude?.let { lat ->
                item.longitude?.let { lng -> PickedLocation(lat, lng, item.address) }
            }
            Unit
        }

        // Kind 10: store the flag; set a time window if turning on and none is set
        10 -> {
            val enabled = arg0 as Boolean
            primaryState.value = enabled
            if (enabled && secondaryState.value == null) {
                secondaryState.value = System.currentTimeMillis() + 3600000 // 1-hour window
            }; Unit
        }

        // Kind 11: store the timestamp; reset the flag
        11 -> { primaryState.value = (arg0 as Number).toLong(); secondaryState.value = false; Unit }

        // Kind 12: close the picker; store the selected item's id, if any
        12 -> {
            primaryState.value = false
            // The nullable cast accepts null, and null clears the stored id.
            val item = arg0 as Item?
            if (item != null) secondaryState.value = item.id
            else secondaryState.value = null
            Unit
        }

        // Kind 13: store the item's description and id
        13 -> {
            val item = arg0 as Item
            primaryState.value = ContextUtil.describe(item)
            secondaryState.value = item.id; Unit
        }

        // else: store the flag; set a time window if turning on and none is set
        else -> {
            val enabled = arg0 as Boolean
            primaryState.value = enabled
            if (enabled && secondaryState.value == null) {
                secondaryState.value = System.currentTimeMillis() + 3600000 // 1-hour window
            }; Unit
        }
    }
}
