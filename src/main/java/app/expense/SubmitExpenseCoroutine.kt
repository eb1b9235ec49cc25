/*
 * Sends a group's personal-expense update as a JSON body and reports progress and errors through
 * the view model's loading and errorMessage states. On success it reloads the view model,
 * broadcasts an analytics event and calls onSuccess, and loading is reset in every outcome.
 */
package app.expense

import app.api.ApiException
import app.analytics.AnalyticsHub
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class SubmitExpenseCoroutine(
    val viewModel: ExpenseViewModel, val groupId: String, val onSuccess: () -> Unit,
    val title: String, val amount: Double, val currency: String, val tags: List<String>?,
) {
    suspend operator fun invoke() {
        // Clearing the old error first means any message shown afterwards comes from this attempt.
        viewModel.loading.value = true; viewModel.errorMessage.value = null
        try {
            val body = JsonObject(mutableMapOf<String, JsonElement>(
                "title" to JsonPrimitive(title), "amount" to JsonPrimitive(amount),
                "currency" to JsonPrimitive(currency),
            ).apply {
                // The tags key is left out when tags is null, while an empty list still sends [];
                // receipt_file_id is always sent as JSON null.
                tags?.let { put("tags", JsonArray(it.map<String, JsonElement> { t -> JsonPrimitive(t) })) }
                put("receipt_file_id", JsonNull)
            })
            // A failed reload does not fail the update.
            viewModel.repository.updatePersonalExpense(groupId, body); runCatching { viewModel.reload() }
            AnalyticsHub.broadcastEvent("personal_expense_updated", emptyMap()); onSuccess()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of recording it as an error
            // message.
            throw e
        } catch (e: ApiException) {
            // Prefers the server's error message, else a status of 404 gives "HTTP 404".
            viewModel.errorMessage.value = e.error?.message ?: "HTTP ${e.statusCode}"
        } catch (e: Throwable) {
            viewModel.errorMessage.value = e.message
        } finally {
            viewModel.loading.value = false
        }
    }
}
