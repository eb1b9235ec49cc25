package com.elroria.app.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.lifecycle.lifecycleScope
import app.widget.BalanceWidget
import app.widget.configScreenContent
import app.widget.saveWidget
import kotlinx.coroutines.launch
import widgets.EventsWidgetState
import widgets.LiveWidgetState

/**
 * The configuration of a Crew widget: the launcher opens it with the new widget's id and the user
 * picks the group the widget shows. The balance widget's own; the events and live widgets' extend it.
 */
open class CrewWidgetConfigActivity : ComponentActivity() {
    @JvmField
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    /** The widget this activity configures. */
    internal val widget: GlanceAppWidget
        get() = when (this) {
            is EventsWidgetConfigActivity -> EventsWidgetState()
            is LiveWidgetConfigActivity -> LiveWidgetState()
            else -> BalanceWidget()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Backing out before a pick cancels placing the widget.
        setResult(RESULT_CANCELED)
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish() else setContent(content = configScreenContent(this))
    }

    fun onPick(groupId: String) {
        lifecycleScope.launch { saveWidget(this@CrewWidgetConfigActivity, groupId) }
    }
}
