/*
 * Uploads receipt bytes, attaches the returned file id to the expense, refreshes that expense in
 * the cached map and reloads the list. It reports through onSuccess or onError, and showLoading
 * stays true for the whole call.
 */
package app.expense

import app.analytics.AnalyticsHub
import app.api.ApiException
import java.util.concurrent.CancellationException

internal suspend fun uploadReceiptCoroutine(
    viewModel: ExpenseViewModel,
    bytes: ByteArray,
    fileName: String,
    mimeType: String,
    onError: (String) -> Unit,
    expenseId: String,
    onSuccess: () -> Unit
) {
    viewModel.showLoading.value = true
    try {
        val fileId = viewModel.api.uploadReceipt(fileName, mimeType, viewModel.groupId, "receipt", bytes)
        // A null file id reports an empty message, and finally still clears loading.
        if (fileId == null) {
            onError("")
            return
        }
        viewModel.api.attachReceipt(expenseId, fileId)
        AnalyticsHub.broadcastEvent("receipt_uploaded", mapOf("source" to "files"))
        // Adding the pair replaces the existing map entry for expenseId.
        runCatching { viewModel.api.getExpense(expenseId) }
            .onSuccess { detail ->
                viewModel.expenses.value = viewModel.expenses.value + (expenseId to detail)
            }
        // A failed reload does not fail the upload.
        runCatching { viewModel.reloadExpenses() }
        onSuccess()
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of reaching onError.
        throw e
    } catch (e: ApiException) {
        onError(e.error?.message ?: "HTTP ${e.statusCode}")
    } catch (e: Throwable) {
        onError(e.message ?: "")
    } finally {
        viewModel.showLoading.value = false
    }
}
