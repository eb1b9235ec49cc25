package app.ai

import android.content.SharedPreferences
import app.analytics.AnalyticsHub
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's AI configuration: provider, model and API key. Provider and model are
 * ordinary preferences; the API key is kept in a separate preferences store.
 */
class AiSettings(private val prefs: SharedPreferences, private val securePrefs: SharedPreferences) {
    private val _provider = MutableStateFlow(prefs.getString("ai.provider", "") ?: "")
    val provider: StateFlow<String> = _provider.asStateFlow()
    private val _model = MutableStateFlow(prefs.getString("ai.model", "") ?: "")
    val model: StateFlow<String> = _model.asStateFlow()
    /**
     * Read from the stored key only here at construction; after that, only setApiKey changes it.
     */
    private val _configured = MutableStateFlow(getApiKey().isNotEmpty())
    val configured: StateFlow<Boolean> = _configured.asStateFlow()

    fun getApiKey(): String =
        securePrefs.getString("ai_api_key", "").orEmpty()

    /** True when a provider, a model and an API key are all set. */
    val isConfigured: Boolean
        get() = _provider.value.isNotEmpty() && _model.value.isNotEmpty() && _configured.value

    fun setApiKey(value: String) {
        // An empty key removes the entry rather than storing "", so getApiKey falls back to its ""
        // default.
        if (value.isEmpty()) {
            securePrefs.edit().remove("ai_api_key").apply()
            _configured.value = false
        } else {
            securePrefs.edit().putString("ai_api_key", value).apply()
            _configured.value = true
            // Sent on every non-empty key save with the provider current at that moment, so set
            // the provider first for it to be reported.
            AnalyticsHub.broadcastEvent("ai_configured", mapOf("provider" to _provider.value))
        }
    }

    fun setModel(value: String) {
        // An empty value removes the stored key, which reads back as "" on the next launch.
        _model.value = value
        if (value.isEmpty()) prefs.edit().remove("ai.model").apply()
        else prefs.edit().putString("ai.model", value).apply()
    }

    fun setProvider(value: String) {
        _provider.value = value
        if (value.isEmpty()) prefs.edit().remove("ai.provider").apply()
        else prefs.edit().putString("ai.provider", value).apply()
    }
}
