/*
 * Requests the version config, discarding both the result and any failure.
 */
package app.home

class VersionConfigFetcher(private val viewModel: MainViewModel) {

    suspend operator fun invoke() {
        runCatching { viewModel.repository.fetchVersionConfig() }
    }
}
