/*
 * Fetches the string at path into state, writing null when the fetch fails, so earlier text does
 * not linger.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.repository.ExpenseRepository

internal class StringFetcher(
  private val api: ExpenseRepository,
  private val path: String,
  private val state: MutableState<String?>,
) {
  suspend operator fun invoke() {
    val result = runCatching { api.fetchString(path) }
    state.value = result.getOrNull()
  }
}
