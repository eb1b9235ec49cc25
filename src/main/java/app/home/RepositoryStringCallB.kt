/*
 * Asks the repository to refresh its key, swallowing any failure.
 */
package app.home

class RepositoryStringCallB(
    private val viewModel: MainViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        runCatching { viewModel.repository.refreshKey(key) }
    }
}
