/*
 * Asks the repository to refresh one key, ignoring any failure.
 */
package app.home

class RepositoryStringCallA(
    private val viewModel: MainViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        runCatching { viewModel.repository.refreshKey(key) }
    }
}
