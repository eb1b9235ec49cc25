/*
 * Suspending function object that sends the held chat request, returning the response.
 */
package app.ai

internal class AiSuspendLambdaOwner(
    private val owner: AiChatRequest,
) : suspend (AiApi) -> AiChatResponse {
    override suspend fun invoke(api: AiApi): AiChatResponse = api.sendChat(owner)
}
