/*
 * Holds each car screen label as a LocalizedString that pairs a Hebrew text with an English one,
 * and getString resolves a key against SettingsRepository.currentLanguage.
 */
package app.car

import app.settings.LocalizedString
import app.settings.SettingsRepository
import app.settings.resolve

/**
 * Localized titles and labels for the Android Auto screens.
 */
object StringKeys {
    val PLACES: LocalizedString = LocalizedString("מקומות", "Places")
    val LIVE: LocalizedString = LocalizedString("חי", "Live")
    val GROUPS: LocalizedString = LocalizedString("קבוצות", "Groups")
    val ACTIVE: LocalizedString = LocalizedString("פעילה", "Active")
    val NO_GROUPS: LocalizedString = LocalizedString("אין קבוצות", "No groups")
    val LIVE_NOW: LocalizedString = LocalizedString("חי עכשיו", "Live now")
    val LAST_KNOWN: LocalizedString = LocalizedString("מיקום אחרון", "Last known")
    val NO_SAVED_PLACES: LocalizedString =
        LocalizedString("אין מקומות שמורים", "No saved places")
    val NOBODY_SHARING: LocalizedString =
        LocalizedString("אף אחד לא משתף מיקום", "Nobody is sharing a location")
    val PLACE: LocalizedString = LocalizedString("מיקום", "Place")
    val MEMBER: LocalizedString = LocalizedString("חבר", "Member")

    /**
     * The language is read on every call, so a change shows the next time a screen rebuilds its
     * template.
     */
    fun getString(key: LocalizedString): String = resolve(key, SettingsRepository.currentLanguage)
}
