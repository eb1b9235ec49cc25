/*
 * A single (Any) -> Unit callback for three untyped MutableStates, with two behaviours chosen by
 * variant. Variants 0, 1, 4 and 6 take a Boolean toggle, and when it is on they fill in a time in
 * startState. The other variants take a PickedLocation, store it in the first state, may copy its
 * address into the second, and set the third to false. The casts throw ClassCastException when the
 * value or state types do not match the variant.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.map.PickedLocation

/**
 * One hour in milliseconds: 60 × 60 × 1000.
 */
private const val ONE_HOUR_MILLIS = 3_600_000L

class StateUpdateLambda(
    private val enabledState: MutableState<Any>,
    private val startState: MutableState<Any>,
    private val endState: MutableState<Any>,
    private val variant: Int,
) : (Any) -> Unit {

    override operator fun invoke(value: Any) {
        when (variant) {
            // Variants 0, 1 and 6 share this logic. When the toggle turns off, startState and
            // endState keep their values.
            0 -> {
                val enabled = value as Boolean
                enabledState.value = enabled

                if (enabled) {
                    val start = startState.value as Long?
                    val end = endState.value as Long?

                    when {
                        // With no start, start becomes end plus one hour, or now plus one hour if
                        // end is also null.
                        start == null -> {
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                        }

                        // A start at or before the end is pushed to one hour after the end. For
                        // example, start 500_000 and end 1_000_000 give start 4_600_000. A start
                        // later than the end, or a start with no end, is kept.
                        end != null && startState.value as Long <= endState.value as Long ->
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                    }
                }
            }

            1 -> {
                val enabled = value as Boolean
                enabledState.value = enabled

                if (enabled) {
                    val start = startState.value as Long?
                    val end = endState.value as Long?

                    when {
                        start == null -> {
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                        }

                        end != null && startState.value as Long <= endState.value as Long ->
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                    }
                }
            }

            2 -> {
                // In location variants, enabledState holds the PickedLocation itself, startState a
                // String and endState a Boolean.
                val picked = value as PickedLocation

                enabledState.value = picked

                // A null or blank address leaves startState unchanged.
                picked.address?.takeIf { it.isNotBlank() }?.let { startState.value = it }

                // The third state is set to false after every pick.
                endState.value = false
            }

            3 -> {
                val picked = value as PickedLocation

                enabledState.value = picked

                // Variant 3 copies the address only when the current text is blank, so existing
                // text is never overwritten. The String cast throws if startState holds another
                // type.
                if ((startState.value as String).isBlank()) {
                    val resolved = picked.address?.takeIf { it.isNotBlank() }
                    resolved?.let { startState.value = it }
                }

                endState.value = false
            }

            4 -> {
                val enabled = value as Boolean
                enabledState.value = enabled

                // Variant 4 fills only a missing start, using end or now plus one hour. It never
                // compares an existing start with end.
                if (enabled && startState.value as Long? == null) {
                    startState.value =
                        (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                }
            }

            5 -> {
                val picked = value as PickedLocation

                enabledState.value = picked

                picked.address?.takeIf { it.isNotBlank() }?.let { startState.value = it }

                endState.value = false
            }

            6 -> {
                val enabled = value as Boolean
                enabledState.value = enabled

                if (enabled) {
                    val start = startState.value as Long?
                    val end = endState.value as Long?

                    when {
                        start == null -> {
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                        }

                        end != null && startState.value as Long <= endState.value as Long ->
                            startState.value =
                                (endState.value as Long? ?: System.currentTimeMillis()) + ONE_HOUR_MILLIS
                    }
                }
            }

            else -> {
                // Any variant other than 0 to 6 lands here and behaves the same as variants 2 and
                // 5.
                val picked = value as PickedLocation

                enabledState.value = picked

                picked.address?.takeIf { it.isNotBlank() }?.let { startState.value = it }

                endState.value = false
            }
        }
    }
}
