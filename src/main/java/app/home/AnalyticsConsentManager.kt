package app.home

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.analytics.AnalyticsHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AnalyticsConsentManager(val context: Context) {

    /** DataStore key for persisting the consent decision. */
    val consentKey = booleanPreferencesKey("analytics_consent")
    /** Current analytics consent state (null if not set). */
    val consentState = MutableStateFlow<Boolean?>(null)
    /** Flow signalling analytics consent changes. */
    val consentFlow: StateFlow<Boolean?> = consentState.asStateFlow()
    /** Flag indicating whether stored analytics consent has been loaded. */
    val readyState = MutableStateFlow(false)
    /** Flow indicating when analytics consent state is initialized. */
    val readyFlow: StateFlow<Boolean> = readyState.asStateFlow()

    init {
        // Loading starts on construction on IO; readyFlow turns true only after ConsentInitializer
        // finishes.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            ConsentInitializer(this@AnalyticsConsentManager)()
        }
    }

    /**
     * Sets the analytics consent choice, persists it and applies it to analytics collection.
     */
    suspend fun setAnalyticsConsent(granted: Boolean) {
        // Setting state first makes it non-null, so a still-running ConsentInitializer will not
        // overwrite this choice with the stored value.
        consentState.value = granted
        context.consentDataStore.edit { prefs -> prefs[consentKey] = granted }
        // The flag is set before syncSinks so the sync sees the new choice.
        AnalyticsHub.enabled = granted
        AnalyticsHub.syncSinks()
        AnalyticsHub.broadcastEvent("consent_decided", mapOf("on" to granted.toString()))
    }
}
