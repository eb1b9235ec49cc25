package app.settings

import androidx.datastore.preferences.core.stringPreferencesKey

/** DataStore keys of the app settings; every value is stored as a string. */
object SettingsKeys {
    val LANGUAGE = stringPreferencesKey("LANGUAGE")
    val REGION = stringPreferencesKey("REGION")
    val ILS = stringPreferencesKey("ILS")
    val ENHANCEMENT = stringPreferencesKey("ENHANCEMENT")
    val TEXT = stringPreferencesKey("TEXT")
    val GROUP = stringPreferencesKey("GROUP")
    val CREATE = stringPreferencesKey("CREATE")
}
