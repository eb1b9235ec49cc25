/*
 * Suspending function object that deletes the session named by the stored string.
 */
package app.ai

internal class AiSuspendLambdaText(
    private val text: String,
) : suspend (AiApi) -> Unit {
    override suspend fun invoke(api: AiApi) {
        api.deleteSession(text)
    }
}
