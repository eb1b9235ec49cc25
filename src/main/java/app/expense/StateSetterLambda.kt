/*
 * Sets one MutableState, casting the input to the type its kind expects, so input of any other
 * type throws ClassCastException. Kinds not listed expect a String.
 */
package app.expense

import androidx.compose.runtime.MutableState
import com.elroria.app.data.PersonalExpense

internal class StateSetterLambda(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            // Kinds 1 and 2 store sanitizeAmountInput's result, not the raw text.
            1, 2 -> state.value = sanitizeAmountInput(input as String)
            3, 5 -> state.value = input as PersonalExpense
            4 -> state.value = input as SettlementTarget
            6 -> state.value = input as String?
            12, 13, 24, 25 -> state.value = (input as Number).toLong()
            14 -> state.value = input as Boolean
            // Selecting the current value again clears it.
            15, 16, 26, 27 -> {
                val value = input as String
                // Matching uses equals, so equal text clears the state.
                state.value = if (state.value == value) null else value
            }
            23, 28 -> state.value = input as List<*>
            else -> state.value = input as String
        }
    }

}
