/*
 * Returns the repository held by SettingsDefaults.fallback each time it is invoked, through one
 * shared INSTANCE.
 */
package app.ai

import app.settings.SettingsDefaults
import app.settings.SettingsRepository

internal class ProviderLambda : Function0<SettingsRepository> {
    override fun invoke(): SettingsRepository = SettingsDefaults.fallback.repository

    companion object {
        val INSTANCE = ProviderLambda()
    }
}
