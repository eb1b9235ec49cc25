/*
 * Builds a coroutine block that tries to sync expenses, ignoring any failure, then calls
 * refreshIfStale(false) and refreshes repository state.
 */
package app.home

import kotlinx.coroutines.CoroutineScope

private fun MainViewModel.reloadAfterDelay(): suspend CoroutineScope.() -> Unit = {
    runCatching { repository.syncExpenses() }

    refreshIfStale(false)
    repository.refreshState()
}
