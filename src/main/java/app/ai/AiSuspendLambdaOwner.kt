package app.ai

/**
 * A suspend function object that sends the held ChatRequest through AiApi.sendChat.
 */
internal class AiSuspendLambdaOwner(
    private val owner: ChatRequest,
) : suspend (AiApi) -> ChatResponse {
    override suspend fun invoke(api: AiApi): ChatResponse = api.sendChat(owner)
}
