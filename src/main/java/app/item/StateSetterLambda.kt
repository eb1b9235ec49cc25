/*
 * Callback that stores a received value in stateHolder and casts it according to index: index 12
 * expects a List, and every other index expects a String.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.export.FileExporter

// Writes the received value into the held state.
private class StateSetterLambda(
    val index: Int,
    private val stateHolder: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            // A value of any other type makes the cast throw before anything is stored.
            12 -> { val list = value as List<*>; stateHolder.value = list }
            22 -> { val s = value as String; val spacing = FileExporter.spacing; stateHolder.value = s }
            else -> { val s = value as String; stateHolder.value = s }
        }
    }
}
