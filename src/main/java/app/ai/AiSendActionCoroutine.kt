/*
 * Sets an item flag through the repository for the given session, swallowing any failure, and
 * sends the analytics event only when the call succeeds.
 */
package app.ai

import app.analytics.AnalyticsHub

import kotlinx.coroutines.CoroutineScope

class AiSendActionCoroutine(
    val viewModel: AiChatViewModel,
    val sessionId: String,
    val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { viewModel.repo.setItemFlag(sessionId, enabled) }
            .onSuccess {
                AnalyticsHub.broadcastEvent("ai_card_action", mapOf("on" to enabled.toString()))
            }
    }
}
