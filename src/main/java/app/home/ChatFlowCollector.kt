package app.home

class ChatFlowCollector(private val viewModel: MainViewModel) {

    suspend fun collect() {
        // Variant 0 makes every aiConfig value be cast to AIRemoteConfig.
        val variant = ViewStateUpdater(viewModel, 0)
        viewModel.repository.aiConfig.collect(variant)
    }
}
