/*
 * Suspending function object that loads one session's detail by the stored string.
 */
package app.ai

internal class AiSuspendLambdaIndex(
    private val index: String,
) : suspend (AiApi) -> AiSessionDetail {
    override suspend fun invoke(api: AiApi): AiSessionDetail = api.getSession(index)
}
