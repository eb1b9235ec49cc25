/*
 * Supplies lambdas that return the current language code or an empty map.
 */
package app.api

import app.settings.SettingsRepository

object ProviderFactory {
    val typeProvider = { SettingsRepository.currentLanguage.code }
    val listProvider = { emptyMap<String, String>() }
}
