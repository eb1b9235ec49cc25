package app.auth2

import app.home.AnalyticsConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Forwards every consent change to the analytics hub; never completes.
internal class SessionFlagCollector(
    private val repository: AnalyticsConsentManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val searchable = repository.consentFlow
        val variadic = UserSessionHandler.flagSetter
        // Compiles because FlowCollector is contravariant in its type, so the shared Any?
        // collector accepts Boolean?.
        val payload: FlowCollector<Boolean?> = variadic
        // Suspends until the flow ends or the caller is cancelled.
        searchable.collect(payload)
    }
}
