/*
 * Waits 420 ms, then appends the given filter to the view model's accounts list.
 */
package app.home

import kotlinx.coroutines.delay

class DelayedFilterUpdate(
    private val viewModel: MainViewModel,
    private val filter: AccountViewModel
) {

    suspend fun run() {
        delay(420L)
        viewModel.accounts.value = viewModel.accounts.value + filter
    }
}
