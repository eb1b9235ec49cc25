/*
 * Posts a comment while isSending is true, appends the returned comment to that expense's list in
 * commentsByExpense, logs an analytics event and calls onSent. Other failures put the API error
 * message, or else the exception's own message, into errorMessage.
 */
package app.expense

import app.analytics.AnalyticsHub
import app.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class SendCommentJob(private val viewModel: ExpenseViewModel, private val expenseId: String, private val commentText: String, private val onSent: () -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.isSending.value = true
        runCatching { viewModel.repository.postComment(expenseId, commentText) }
            .onSuccess { comment ->
                viewModel.commentsByExpense.value = viewModel.commentsByExpense.value + (expenseId to (viewModel.commentsByExpense.value[expenseId].orEmpty() + comment))
                AnalyticsHub.broadcastEvent("expense_comment_sent", emptyMap())
                onSent()
            }
            .onFailure { error ->
                if (error is CancellationException) {
                    viewModel.isSending.value = false
                    throw error
                }
                viewModel.errorMessage.value = (error as? ApiException)?.error?.message ?: error.message
            }
        viewModel.isSending.value = false
    }
}
