/*
 * Refreshes the given key through the repository, ignoring any error.
 */
package app.home

class RepositoryStringCallC(
    private val viewModel: MainViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        runCatching { viewModel.repository.refreshKey(key) }
    }
}
