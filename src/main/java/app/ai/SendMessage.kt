/*
 * Calls the repository's transport with the given text and passes the result to the callback; if
 * the call fails, the callback never runs.
 */
package app.ai

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.sendMessage(
    viewModel: ChatViewModel,
    text: String,
    callback: (AiSessionDetail) -> Unit
) {

    val result = runCatching {
        viewModel.repo.transport.callService(AiSuspendLambdaIndex(text))
    }

    if (result.isSuccess)
        callback(result.getOrThrow())
}
