package app.home

class SyncLoader(private val viewModel: MainViewModel) {

    suspend fun run() {
        val repo = viewModel.repository
        // Each step may fail on its own without stopping the rest
        runCatching { repo.prefetch() }
        runCatching { repo.loadGroups() }
        runCatching { repo.loadAiConfig() }
        runCatching { repo.loadAiProviders() }
        // Runs even if every load above failed; cache is cleared afterwards.
        viewModel.refreshIfStale(force = true)
        repo.clearCache()
    }
}
