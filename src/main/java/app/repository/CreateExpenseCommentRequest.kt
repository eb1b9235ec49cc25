package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateExpenseCommentBody
import java.util.UUID

class CreateExpenseCommentRequest(
    private val expenseId: String,
    private val text: String,
) : CrewApiCall<String> {
    /**
     * Each invoke generates a new random clientId, so repeated calls on one instance never send
     * the same id.
     */
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.createExpenseComment(
            expenseId,
            CreateExpenseCommentBody(clientId = UUID.randomUUID().toString(), text = text),
        )
}
