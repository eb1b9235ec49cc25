/*
 * Posts a text comment on one expense.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateExpenseCommentBody
import com.elroria.app.data.ExpenseCommentResponse
import java.util.UUID

class CreateExpenseCommentRequest(
    private val expenseId: String,
    private val text: String,
) : CrewApiCall<ExpenseCommentResponse> {
    /**
     * Each invocation builds a fresh random UUID, so invoking the same instance twice sends two
     * different ids with the same text.
     */
    override suspend fun invoke(receiver: CrewApi): ExpenseCommentResponse =
        receiver.createExpenseComment(
            expenseId,
            CreateExpenseCommentBody(UUID.randomUUID().toString(), text),
        )
}
