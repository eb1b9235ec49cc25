package app.auth2

import android.support.v4.media.session.b_2
import app.settings.SetFlagStep
import app.settings.SettingKey
import app.settings.getSettingsDataStore2

internal class ToggleFlagCoroutine(
    private val viewModel: AuthViewModel,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        val viewModel = viewModel
        val settings = viewModel.settings
        val flow = settings.flagFlow
        // Returns early when the value is unchanged, so the key is only marked touched and
        // persisted on a real change.
        if (flow.value == enabled) return
        settings.touchedKeys.add(SettingKey.FLAG.key)
        flow.value = enabled
        b_2.l(getSettingsDataStore2(settings.context), SetFlagStep(enabled))
    }
}
