/*
 * Reads the group id that a widget instance was configured with from that instance's Glance
 * preferences state. GroupRepository.findSelectedGroup uses it to decide which group to show.
 */
package app.widget

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition

internal object ConfiguredGroupResolver {
    val configuredGroupKey = stringPreferencesKey("configured_group_id")

    suspend fun readConfiguredGroupId(
        context: Context,
        glanceId: GlanceId,
    ): String? {
        val prefs: Preferences = getAppWidgetState(
            context,
            PreferencesGlanceStateDefinition,
            glanceId,
        )
        // Null when no id is stored for this instance.
        return prefs[configuredGroupKey]
    }
}
