/*
 * Runs action with value and clears the boolean state; kind 0 clears before the call, kind 1 after
 * it, and any other kind reads timeZones in between.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.tasks.timeZones

internal class ResetStateAction(
  private val kind: Int,
  private val action: OneArgAction,
  private val value: String,
  private val state: MutableState<Boolean>,
) : NoArgAction {
  override fun invoke() {
    when (kind) {
      0 -> { state.value = false; action(value) }
      1 -> { action(value); state.value = false }
      else -> {
        action(value)
        // Reading the list makes sure the time-zone data is initialized.
        timeZones
        state.value = false
      }
    }
  }
}
