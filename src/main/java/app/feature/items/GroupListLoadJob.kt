package app.feature.items

import app.api.ItemType
import kotlinx.coroutines.CoroutineScope

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun CoroutineScope.groupListLoadJob(
    viewModel: LocationFormViewModel,
    target: ItemType?,
    block: suspend () -> Unit
) {
    // The type fetch runs only after block succeeds, and only for a non-null target.
    runCatching { block() }
        // Failures of the follow-up load are ignored; only the block's failure is reported.
        .onSuccess { if (target != null) runCatching { viewModel.repository.fetchItemsOfType(target) } }
        .onFailure { viewModel.setError(viewModel.errorMessage(it)) }
}
