/*
 * Sets the enhancement flag and returns early if it is unchanged. Otherwise it marks the key as
 * touched, updates the in-memory flow, then writes the value as a string to the settings
 * DataStore.
 */
package app.auth2

import androidx.datastore.preferences.core.edit
import app.settings.SettingsKeys
import app.settings.settingsDataStore

internal class ToggleFlagCoroutine(
    private val viewModel: AuthViewModel,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        val settings = viewModel.settings
        val flow = settings.flagFlow
        if (flow.value == enabled) return
        settings.touchedKeys.add(SettingsKeys.ENHANCEMENT.name)
        flow.value = enabled
        settings.context.settingsDataStore.edit { it[SettingsKeys.ENHANCEMENT] = enabled.toString() }
    }
}
