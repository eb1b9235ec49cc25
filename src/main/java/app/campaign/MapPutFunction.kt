package app.campaign

import androidx.compose.runtime.snapshots.SnapshotStateMap

/** Stores a stepper value (kind 0) or a chosen option id (other kinds) under the component id. */
class MapPutFunction(private val map: SnapshotStateMap<String, Any>, private val kind: Int) : (String, Any) -> Unit {
    override fun invoke(id: String, value: Any) {
        when (kind) {
            // Kind 0 accepts any Number and narrows it to Int. Other kinds throw unless the value
            // is a String.
            0 -> map[id] = (value as Number).toInt()
            else -> map[id] = value as String
        }
    }
}
