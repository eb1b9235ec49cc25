/*
 * Asks the repository for one session, whose id is fixed at construction.
 */
package app.ai

internal class SendSessionLambda(
    private val repository: AiActionSync,
    private val sessionId: String
) {
    suspend operator fun invoke() {
        repository.requestSession(sessionId)
    }
}
