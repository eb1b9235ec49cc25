package app.auth2

import app.home.AnalyticsConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Forwards every consent change to the analytics hub; never completes.
internal class SessionFlagCollector(
    private val consentManager: AnalyticsConsentManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val consentFlow = consentManager.consentFlow
        val collector = UserSessionHandler.flagSetter
        // Compiles because FlowCollector is contravariant in its type, so the shared Any?
        // collector accepts Boolean?.
        val payload: FlowCollector<Boolean?> = collector
        // Suspends until the flow ends or the caller is cancelled.
        consentFlow.collect(payload)
    }
}
