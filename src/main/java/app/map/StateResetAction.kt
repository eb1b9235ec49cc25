/*
 * Invoked with no arguments, it stores into one shared MutableState a value fixed by actionIndex:
 * null, false, true, an empty set, or the current value negated.
 */
package app.map

import androidx.compose.runtime.MutableState
import app.feature.items.ItemListScreen

class StateResetAction(private val state: MutableState<Any?>, private val actionIndex: Int) : () -> Unit {
  override fun invoke() {
    when (actionIndex) {
      0 -> state.value = null
      1 -> state.value = null
      2 -> state.value = null
      3 -> state.value = null
      4 -> state.value = false
      5 -> state.value = false
      6 -> state.value = false
      7 -> state.value = null
      8 -> state.value = null
      9 -> state.value = true
      10 -> state.value = null
      // Index 11 negates the current value, so state must hold a non-null Boolean here.
      11 -> state.value = !(state.value as Boolean)
      12 -> state.value = true
      13 -> state.value = false
      14 -> state.value = false
      15 -> state.value = false
      16 -> state.value = false
      17 -> state.value = true
      18 -> state.value = false
      19 -> state.value = false
      20 -> state.value = true
      21 -> state.value = false
      22 -> state.value = false
      23 -> state.value = false
      // Indices 24 to 26 read ItemListScreen.itemSize and discard it before assigning.
      24 -> { ItemListScreen.itemSize; state.value = emptySet<Any>() }
      25 -> { ItemListScreen.itemSize; state.value = true }
      26 -> { ItemListScreen.itemSize; state.value = true }
      27 -> state.value = false
      // Any index outside 0 to 28, negatives included, also reads itemSize, then stores null.
      28 -> state.value = null
      else -> { ItemListScreen.itemSize; state.value = null }
    }
  }
}
