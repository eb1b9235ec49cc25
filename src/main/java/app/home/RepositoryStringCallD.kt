/*
 * Triggers a repository refresh of one key, discarding any failure.
 */
package app.home

class RepositoryStringCallD(
    private val viewModel: MainViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        runCatching { viewModel.repository.refreshKey(key) }
    }
}
