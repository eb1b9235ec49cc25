/*
 * Exposes one preferences DataStore named consent on any Context.
 */
package app.home

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.consentDataStore by preferencesDataStore(name = "consent")
