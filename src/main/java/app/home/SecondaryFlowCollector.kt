/*
 * Collects the repository's secondaryFlow into a ViewStateUpdater with variant 1, its group-list
 * branch.
 */
package app.home

class SecondaryFlowCollector(private val viewModel: MainViewModel) {

    suspend fun collect() {
        val variant = ViewStateUpdater(viewModel, 1)
        viewModel.repository.secondaryFlow.collect(variant)
    }
}
