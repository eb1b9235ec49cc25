package app.ai

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.sendMessage(
    viewModel: ChatViewModel,
    text: String,
    callback: OneArgAction
) {

    val result = runCatching {
        viewModel.repo.transport.send(
            ProgressBarLambda(
                text = text,
                progressBarHandler = null
            )
        )
    }

    // Failures are dropped silently, so the callback runs only when send returns without throwing.
    if (result.isSuccess)
        callback(result.getOrThrow())
}
