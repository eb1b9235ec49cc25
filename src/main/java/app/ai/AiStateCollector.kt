/*
 * Runs the repository's full sync and silently discards any failure it throws.
 */
package app.ai

import kotlinx.coroutines.CoroutineScope

class AiStateCollector(
    val viewModel: AiChatViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { viewModel.repo.syncAllTypes() }
    }
}
