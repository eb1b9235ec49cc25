package app.anim

import androidx.compose.animation.core.Transition

class ValuePair(val first: Any?, val second: Any?) : Transition.Segment<Any?> {
    override val initialState: Any? get() = first

    override val targetState: Any? get() = second

    /**
     * Any Transition.Segment with equal initialState and targetState counts as equal, not only a ValuePair.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Transition.Segment<*>) {
            if (first == other.initialState && second == other.targetState) {
                return true
            }
        }
        return false
    }

    /**
     * Null parts hash as 0. Example: part hashes 2 and 3 give 2 * 31 + 3 = 65.
     */
    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
}
