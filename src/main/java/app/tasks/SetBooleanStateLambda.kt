/*
 * Callback that writes a fixed result into a shared state, picked by the case index given at
 * construction; indices 8 to 10 go through setFlagState rather than assigning.
 */
package app.tasks

import androidx.compose.runtime.MutableState

internal class SetBooleanStateLambda(
    private val state: MutableState<Any?>,
    private val caseIndex: Int,
) : () -> Unit {
  override fun invoke() {
    // Indices 0, 2, 3 and 11 all set true.
    when (caseIndex) {
      0 -> state.value = true
      1 -> state.value = false
      2 -> state.value = true
      3 -> state.value = true
      4 -> state.value = false
      5 -> state.value = false
      6 -> state.value = false
      7 -> state.value = false
      8 -> setFlagState(state, true)
      9 -> setFlagState(state, false)
      10 -> setFlagState(state, true)
      11 -> state.value = true
      12 -> state.value = false
      // Any other index flips the current value.
      else -> state.value = !(state.value as Boolean)
    }
  }
}
