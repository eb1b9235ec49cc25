/*
 * Parameterless factories for initial Compose state, selected by kind. The private constructor
 * means only the seven companion instances exist. Every call returns a new MutableState, except
 * UNIT_STATE, which returns Unit.
 */
package app.norlavio

import repository.Category as ExpenseTab
import androidx.compose.runtime.mutableStateOf

class StateDefaults private constructor(private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> mutableStateOf(null)
            1 -> mutableStateOf(false)
            2 -> mutableStateOf(false)
            3 -> Unit
            4 -> mutableStateOf(false)
            5 -> mutableStateOf("")
            else -> mutableStateOf(ExpenseTab.SCHEDULE)
        }
    }

    companion object {
        val NULL_STATE = StateDefaults(0)
        val FALSE_STATE = StateDefaults(1)
        val PENDING_STATE = StateDefaults(2)
        val UNIT_STATE = StateDefaults(3)
        val ERROR_STATE = StateDefaults(4)
        val EMPTY_TEXT_STATE = StateDefaults(5)
        /**
         * Kind 6 reaches the else branch, giving a state that starts on SCHEDULE.
         */
        val TAB_STATE = StateDefaults(6)
    }
}
