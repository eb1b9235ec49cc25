/*
 * Loads one expense, then refreshes the group's cached detail and reloads, with the loading flag
 * raised for the whole run until the finally block clears it.
 */
package app.expense

import app.api.ApiException
import kotlinx.coroutines.CancellationException

internal class ExpenseDetailLoader(
  private val viewModel: FilterController,
  private val groupId: String,
  private val expenseId: String,
  private val onError: OneArgAction,
) {
  suspend operator fun invoke() {
    // Runs the expense call, caches the refreshed detail and reloads; failures of the call go to onError.
    viewModel.loading.value = true
    try {
      viewModel.api.loadExpense(groupId, expenseId)
      // A failed detail fetch is swallowed, so the map keeps its earlier entry for this group.
      val result = runCatching { viewModel.api.getExpenseDetail(groupId) }
      result.onSuccess { detail ->
        viewModel.expenses.value = viewModel.expenses.value + (groupId to detail)
      }
      runCatching { viewModel.reload() }
    } catch (failure: CancellationException) {
      throw failure
    } catch (failure: ApiException) {
      // With no error body, status 404 yields "HTTP 404".
      onError(failure.error?.message ?: "HTTP ${failure.statusCode}")
    } catch (failure: Throwable) {
      onError(failure.message.orEmpty())
    } finally {
      viewModel.loading.value = false
    }
  }
}
