package app.anim

import H.h0_2

class ValuePair(val first: Any?, val second: Any?) : h0_2 {
    override fun a(): Any? = first

    override fun c(): Any? = second

    /**
     * Any h0_2 with equal a() and c() counts as equal, not only a ValuePair.
     */
    override fun equals(other: Any?): Boolean {
        if (other is h0_2) {
            if (first == other.a() && second == other.c()) {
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
