/*
 * Creates a personal expense from the given fields and returns the string the API sends back.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreatePersonalExpenseBody

class CreatePersonalExpenseRequest(
    private val name: String,
    private val category: String,
    private val amount: Double,
    private val date: String,
    private val notes: String,
    private val merchant: String,
    private val tags: List<String>,
) : CrewApiCall<String> {
    /**
     * Each field goes into the body by name exactly as given, with no checks, so the date string
     * must already be in whatever form the API accepts.
     */
    override suspend fun invoke(receiver: CrewApi): String =
        receiver.createPersonalExpense(
            CreatePersonalExpenseBody(
                name = name,
                category = category,
                amount = amount,
                date = date,
                notes = notes,
                merchant = merchant,
                tags = tags,
            ),
        )
}
