/*
 * Zero-argument callback: kind 0 decrements value but never below zero, kind 1 increments, other
 * kinds send value unchanged.
 */
package app.expense

class StepperCallback(private val value: Int, private val kind: Int, private val onChange: (Int) -> Unit) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> onChange((value - 1).coerceAtLeast(0))
            1 -> onChange(value + 1)
            else -> onChange(value)
        }
    }
}
