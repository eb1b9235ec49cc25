/*
 * Loads join requests and keeps only pending ones; on failure, pendingRequests stays unchanged.
 */
package app.home

class PendingJoinRequestLoader(private val viewModel: MainViewModel) {

    suspend operator fun invoke() {
        val reqs = runCatching { viewModel.repository.fetchJoinRequests() }.getOrElse { return }
        viewModel.pendingRequests.value = reqs.filter { it.status == "pending" }
    }
}
