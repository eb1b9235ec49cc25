/*
 * Suspending wrapper that hands the chosen language to the settings repository.
 */
package app.norlavio

import app.settings.Language
import app.settings.SettingsRepository

suspend fun languageManager(manager: SettingsRepository, language: Language) {
    manager.updateLanguage(language)
}
