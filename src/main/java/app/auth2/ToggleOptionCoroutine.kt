package app.auth2

import android.support.v4.media.session.b_2
import app.settings.Preference
import app.settings.SetOptionStep
import app.settings.SettingKey
import app.settings.getSettingsDataStore2

internal class ToggleOptionCoroutine(
    private val viewModel: AuthViewModel,
    private val option: Preference,
) {
    suspend operator fun invoke() {
        val viewModel = viewModel
        val settings = viewModel.settings
        val flow = settings.regionFlow
        // Unchanged options return early; otherwise REGION is marked touched before the flow and
        // the store are updated.
        if (flow.value == option) return
        settings.touchedKeys.add(SettingKey.REGION.key)
        flow.value = option
        b_2.l(getSettingsDataStore2(settings.context), SetOptionStep(option))
    }
}
