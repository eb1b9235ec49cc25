package app.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** Preferences DataStore holding the app settings. */
val Context.settingsDataStore by preferencesDataStore(name = "app_settings")
