/*
 * Suspending function object returning session summaries, passing null to listSessions.
 */
package app.ai

internal class AiSuspendLambdaNone : suspend (AiApi) -> List<AiSessionSummary> {
    override suspend fun invoke(api: AiApi): List<AiSessionSummary> = api.listSessions(null).sessions
}
