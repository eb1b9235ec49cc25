/*
 * Wraps a call to computeSplitAmounts as a () -> Unit callback, capturing all fourteen of its
 * arguments at construction so the call can be handed to code that takes no-argument actions.
 */
package app.expense

import androidx.compose.runtime.MutableState

class LoadFormDataAction(private val personal: Boolean, private val expenses: ArrayList<Any?>, private val total: Double, private val categories: List<Any?>, private val callback: (Any?) -> Any?, private val onDismiss: () -> Any?, private val page: Int, private val amountState: MutableState<Any?>, private val titleState: MutableState<Any?>, private val dateState: MutableState<Any?>, private val categoryState: MutableState<Any?>, private val payerState: MutableState<Any?>, private val splitState: MutableState<Any?>, private val noteState: MutableState<Any?>, private val caseId: Int) : () -> Unit {
    override fun invoke() {
        // Both branches pass identical arguments, so caseId 0, any other value, and unlisted
        // values all produce the same call.
        when (caseId) {
            0 -> { computeSplitAmounts(personal, expenses, total, categories, callback, onDismiss, page, amountState, titleState, dateState, categoryState, payerState, splitState, noteState) }
            else -> { computeSplitAmounts(personal, expenses, total, categories, callback, onDismiss, page, amountState, titleState, dateState, categoryState, payerState, splitState, noteState) }
        }
    }
}
