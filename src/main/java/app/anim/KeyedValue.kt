/*
 * Pairs a key with a state and compares both, so two instances are equal exactly when key and
 * state match.
 */
package app.anim

import H.A_2

class KeyedValue(
    key: Float?,
    @JvmField var state: A_2,
) {
    @JvmField
    val key: Any? = key

    override fun equals(other: Any?): Boolean {
        if (other is KeyedValue) {
            if (other.key == key && other.state == state) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // A null key hashes as 0, which keeps the hash consistent with equals.
        return (key?.hashCode() ?: 0) * 31 + state.hashCode()
    }
}
