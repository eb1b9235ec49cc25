/*
 * Writes a value into one shared Compose state when invoked, chosen by kind: false, true, null, an
 * action string, or a toggled FinanceSection.
 */
package app.expense

import androidx.compose.runtime.MutableState

class StateResetAction(
    val state: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1, 2, 3, 4 -> state.value = false
            5, 6 -> state.value = null
            // Kinds 7 to 9 toggle: if the state already holds that section it becomes null, so
            // OWED invoked twice gives OWED, then null.
            7 -> state.value = if (state.value == FinanceSection.OWED) null else FinanceSection.OWED
            8 -> state.value = if (state.value == FinanceSection.OWE) null else FinanceSection.OWE
            9 -> state.value = if (state.value == FinanceSection.EXPENSES) null else FinanceSection.EXPENSES
            10, 11 -> state.value = true
            12, 13 -> state.value = null
            14 -> state.value = true
            15 -> state.value = null
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = true
            20 -> state.value = false
            21, 22, 23, 24, 25 -> state.value = null
            26 -> state.value = true
            // Any kind above 28 falls to the else branch and stores "return_to_owners" too.
            27 -> state.value = "return_to_owners"
            28 -> state.value = "delete"
            else -> state.value = "return_to_owners"
        }
    }
}
