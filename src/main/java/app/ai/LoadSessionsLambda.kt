/*
 * Fetches session summaries into messagesState and then clears loadingState; a failed fetch is
 * caught and leaves the previous list in place.
 */
package app.ai

import kotlinx.coroutines.flow.MutableStateFlow

internal class LoadSessionsLambda(
    private val repository: AiActionSync,
    private val loadingState: MutableStateFlow<Boolean>,
    private val messagesState: MutableStateFlow<List<AiSessionSummary>>
) {
    suspend operator fun invoke() {
        val result = runCatching { repository.fetchGroups() }
        result.onSuccess { messages ->
            messagesState.value = messages
        }
        loadingState.value = false
    }
}
