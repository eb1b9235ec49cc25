package app.home

import app.analytics.AnalyticsHub
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Any exception from verification, other than cancellation, counts as a failed key, so the setup screen is shown.
 */
private fun MainViewModel.aiSetupJob(onSuccess: () -> Unit): suspend CoroutineScope.() -> Unit = {
    val ok = runCatching { repository.verifyApiKey(repository.cryptoStore.apiKey.value) }
        .onFailure { if (it is CancellationException) throw it }
        .getOrDefault(false)

    if (ok) {
        onSuccess()
    } else {
        AnalyticsHub.broadcastScreen("ai_setup")

        aiSetupFlag.value = true
    }
}
