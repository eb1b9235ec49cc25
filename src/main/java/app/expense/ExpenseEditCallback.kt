/*
 * Handles an edit event for one expense, choosing by mode between replacing its splits and posting
 * a comment.
 */
package app.expense

import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class ExpenseEditCallback(
    private val viewModel: ExpenseViewModel,
    private val expenseId: String,
    private val mode: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when (mode) {
            0 -> {
                // An argument that is not a List throws ClassCastException here, as a non-String
                // does in the other branch.
                val list = p0 as List<*>
                viewModel.updateSplits(expenseId, list)
            }
            else -> {
                val text = p0 as String
                val trimmed = text.trim().toString()
                // Whitespace-only text trims to empty and is dropped. "  thanks " is sent as
                // "thanks" in a coroutine on the view model's scope, so this call returns before
                // the comment is added.
                if (trimmed.length != 0) {
                    viewModel.viewModelScope.launch(
                        block = AddCommentTask(viewModel, expenseId, trimmed, ExpenseDefaults.commentAdded, null)
                    )
                }
            }
        }
    }
}
