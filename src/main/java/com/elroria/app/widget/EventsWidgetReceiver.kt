/*
 * Connects the events widget's GlanceAppWidget to the system's widget lifecycle callbacks.
 * Enabling calls WidgetUpdater directly, while disabling calls it from a coroutine on the IO
 * dispatcher.
 */
package com.elroria.app.widget

import android.content.Context

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import widgets.EventsWidgetState
import app.widget.WidgetUpdater

/**
 * Glance receiver for the events widget.
 */
class EventsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = EventsWidgetState()

    /**
     * SupervisorJob keeps one failed clean-up from cancelling the scope for later launches.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val appCtx = context.applicationContext
        // Clean-up runs off the main thread with the application context.
        scope.launch {
            WidgetUpdater.onWidgetDisabled(appCtx)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Runs on the calling thread with the given context, unlike the disabled path.
        WidgetUpdater.onWidgetEnabled(context)
    }
}
