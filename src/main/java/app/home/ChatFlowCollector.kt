package app.home

class ChatFlowCollector(private val viewModel: MainViewModel) {

    suspend fun collect() {
        // Variant 0 makes every chatFlow value be cast to AIRemoteConfig.
        val variant = ViewStateUpdater(viewModel, 0)
        viewModel.repository.chatFlow.collect(variant)
    }
}
