/*
 * Sets the region preference if it differs from the flow's value. It marks the region key as
 * touched, updates the flow, then writes the option's name to the settings DataStore.
 */
package app.auth2

import androidx.datastore.preferences.core.edit
import app.settings.Preference
import app.settings.SettingsKeys
import app.settings.settingsDataStore

internal class ToggleOptionCoroutine(
    private val viewModel: AuthViewModel,
    private val option: Preference,
) {
    suspend operator fun invoke() {
        val settings = viewModel.settings
        val flow = settings.regionFlow
        if (flow.value == option) return
        settings.touchedKeys.add(SettingsKeys.REGION.name)
        flow.value = option
        settings.context.settingsDataStore.edit { it[SettingsKeys.REGION] = option.name }
    }
}
