package app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.elroria.app.widget.CrewWidgetConfigActivity

/**
 * Stores the picked selection for the widget being configured, refreshes the widget
 * and closes the configuration screen with a successful result.
 */
internal suspend fun saveWidget(activity: CrewWidgetConfigActivity, jsonArrayString: String) {
    // The Glance id is looked up from the platform widget id that the host passed to this
    // activity.
    val glanceId = GlanceAppWidgetManager(activity.applicationContext).getGlanceIdBy(activity.appWidgetId)

    // State must be written before update(). Otherwise the widget redraws with the old selection.
    updateAppWidgetState(activity.applicationContext, glanceId) { prefs ->
        prefs[WidgetState.selectionKey] = jsonArrayString
    }

    // Update widget displays
    activity.widget.update(activity.applicationContext, glanceId)

    // The host adds the widget only when the result is RESULT_OK and carries the same widget id.
    activity.setResult(
        Activity.RESULT_OK,
        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId)
    )
    activity.finish()
}
