/*
 * Callback whose effect is picked by a case index fixed at construction: most cases cast the input
 * and store it, some toggle it, one feeds semantics. An input of the wrong type throws
 * ClassCastException.
 */
package app.tasks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class UpdateStateLambda(
    private val state: MutableState<Any?>,
    private val caseIndex: Int,
) : (Any?) -> Unit {
  override fun invoke(input: Any?) {
    when (caseIndex) {
      0 -> {
        val key = input as String
        state.value = key
      }
      1 -> {
        val key = input as String
        // Picking the held value again clears it, e.g. state "a" with input "a" gives null, input
        // "b" gives "b".
        state.value = if (state.value != key) key else null
      }
      2 -> {
        val index = input as String
        state.value = if (state.value != index) index else null
      }
      3 -> {
        val profile = input as List<*>
        state.value = profile
      }
      4 -> {
        val sinks = input as String
        state.value = sinks
      }
      5 -> {
        val description = input as String
        state.value = description
      }
      // Any Number is stored as a Long, so an Int 5 becomes 5L.
      6 -> state.value = (input as Number).toLong()
      7 -> state.value = (input as Number).toLong()
      8 -> {
        val label = input as String
        state.value = label
      }
      9 -> {
        val phone = input as String
        state.value = phone
      }
      10 -> {
        val phone = input as String
        state.value = phone
      }
      11 -> {
        val body = input as SemanticsPropertyReceiver
        // Blank text, such as empty or spaces only, adds no semantics property.
        if (!(state.value as CharSequence).isBlank()) {
          val phone = state.value as String
          body[R0.r_2.D] = phone
        }
      }
      else -> {
        val key = input as J0.r_2
        val sinks = J0.W_2.d(key).a()
        val profile = v0.c_2(sinks)
        state.value = profile
      }
    }
  }
}
