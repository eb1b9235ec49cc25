/*
 * Adds one to the shared Compose integer state each time it is called.
 */
package app.campaign

import androidx.compose.runtime.MutableIntState

class CounterIncrementFunction(private val counter: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        counter.intValue = counter.intValue + 1
    }
}
