/*
 * Hands each widget callback to a suspend block through goAsync on Dispatchers.Default instead of
 * doing the work inside the broadcast call. Actions onReceive does not handle itself fall through
 * to AppWidgetProvider, which calls the update, options, delete, enable and disable overrides
 * below. Enabling the first widget schedules a unique periodic WidgetUpdateWorker job and
 * disabling the last one cancels it, both keyed by the same work name.
 */
package com.elroria.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.widget.BalanceWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Receiver for Crew widgets. Dispatches the widget callbacks asynchronously and also handles
 * ACTION_TRIGGER_LAMBDA, debug-update and locale-change broadcasts.
 */
internal class CrewWidgetReceiver : AppWidgetProvider() {

    private val coroutineContext: CoroutineContext = Dispatchers.Default

    internal val stateStore = BalanceWidget()

    /**
     * Launches forceUpdate in the receiving scope rather than through goAsync.
     */
    fun CoroutineScope.updateWidget(context: Context) {
        launch {
            forceUpdate(context, this@CrewWidgetReceiver)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any failure in the branches below, including the missing-extra checks, is logged rather
        // than rethrown, and CancellationException is dropped silently.
        try {
            when (intent.action) {
                "ACTION_TRIGGER_LAMBDA" -> {
                    val actionKey = intent.getStringExtra("EXTRA_ACTION_KEY")
                        ?: throw IllegalStateException("Intent is missing ActionKey extra")
                    // -1 is the default for an absent extra and is treated as missing.
                    val widgetID = intent.getIntExtra("EXTRA_APPWIDGET_ID", -1)
                    if (widgetID == -1) throw IllegalStateException("Intent is missing AppWidgetId extra")
                    goAsync(coroutineContext) {
                        executeAction(context, this@CrewWidgetReceiver, widgetID, actionKey)
                    }
                }
                "androidx.glance.appwidget.action.DEBUG_UPDATE",
                Intent.ACTION_LOCALE_CHANGED -> {
                    val manager = AppWidgetManager.getInstance(context)
                    // The component is named from this class's canonical name; a class without one
                    // fails with error, which the catch below logs.
                    val name = ComponentName(context.packageName, javaClass.canonicalName ?: error("no canonical name"))
                    // Ids carried in the intent win; otherwise every id bound to this receiver's
                    // component is refreshed.
                    val widgetIds = if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                        intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!
                    } else {
                        manager.getAppWidgetIds(name)
                    }
                    onUpdate(context, manager, widgetIds)
                }
                else -> super.onReceive(context, intent)
            }
        } catch (_: CancellationException) {
        } catch (e: Throwable) {
            Log.e("GlanceAppWidget", "Error in Glance App Widget", e)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        goAsync(coroutineContext) {
            updateAppWidgetIds(context, this@CrewWidgetReceiver, appWidgetIds)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        goAsync(coroutineContext) {
            updateAppWidgetOptions(context, this@CrewWidgetReceiver, appWidgetId, newOptions)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        goAsync(coroutineContext) {
            deleteAppWidgetState(context, this@CrewWidgetReceiver, appWidgetIds)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // KEEP leaves an existing job untouched, so re-enabling does not reset its schedule; 15
        // minutes is WorkManager's minimum periodic interval.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "crew-widget-refresh", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<WidgetUpdateWorker>(15, TimeUnit.MINUTES).build()
        )
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancels by the same unique name used in onEnabled.
        WorkManager.getInstance(context).cancelUniqueWork("crew-widget-refresh")
    }
}
