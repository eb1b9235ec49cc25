/*
 * A click handler that sends value minus one (kind 0) or plus one (any other kind) to onChange,
 * clamped to min..max. For example, value 5 with max 5 and kind 1 sends 5.
 */
package app.campaign

class StepperChangeLambda(
    private val onChange: (Int) -> Unit,
    private val value: Int,
    private val min: Int,
    private val max: Int,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val next = (value - 1).coerceIn(min, max)
                onChange(next)
            }
            else -> {
                val next = (value + 1).coerceIn(min, max)
                onChange(next)
            }
        }
    }
}
