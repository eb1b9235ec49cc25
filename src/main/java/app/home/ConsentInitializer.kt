/*
 * Loads the stored analytics consent into the manager, treating a failed read as null, then marks
 * the manager ready either way.
 */
package app.home

import kotlinx.coroutines.flow.first

class ConsentInitializer(private val manager: AnalyticsConsentManager) {

    suspend operator fun invoke() {
        val context = manager.context
        val value = runCatching {
            val prefs = context.consentDataStore.data.first()
            prefs[manager.consentKey]
        }.getOrNull()
        // Keeps any choice already set while the read was in progress.
        if (manager.consentState.value == null) {
            manager.consentState.value = value
        }
        manager.readyState.value = true
    }
}
