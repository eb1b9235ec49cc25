/*
 * Helpers for a CrewWidgetReceiver's broadcast handling. goAsync keeps a broadcast alive while a
 * coroutine runs. The update, options and action calls map Android widget ids to Glance ids and
 * ask the receiver's stateStore to redraw them. Deleting clears both the stateStore's record and
 * the Glance state for each id.
 */
package com.elroria.app.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Runs [block] in [context] and keeps the broadcast pending until it ends. */
internal fun BroadcastReceiver.goAsync(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    // The pending result is taken before the coroutine starts, and finish runs in finally, so the
    // broadcast ends even when block throws or is cancelled.
    val pending = goAsync()
    CoroutineScope(context).launch {
        try {
            block()
        } finally {
            pending?.finish()
        }
    }
}

private fun glanceId(context: Context, appWidgetId: Int) = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)

internal suspend fun forceUpdate(context: Context, receiver: CrewWidgetReceiver) {
    receiver.stateStore.updateAll(context)
}

internal suspend fun updateAppWidgetIds(context: Context, receiver: CrewWidgetReceiver, appWidgetIds: IntArray) {
    // Ids are redrawn one after another in the calling coroutine, and an empty array does nothing.
    appWidgetIds.forEach { receiver.stateStore.update(context, glanceId(context, it)) }
}

internal suspend fun updateAppWidgetOptions(context: Context, receiver: CrewWidgetReceiver, appWidgetId: Int, options: Bundle) {
    // The single id goes through updateAppWidgetIds, so it is redrawn the same way as in a plain
    // update.
    updateAppWidgetIds(context, receiver, intArrayOf(appWidgetId))
}

/** The balance widget's content has no lambda actions: a triggered action redraws the widget. */
internal suspend fun executeAction(context: Context, receiver: CrewWidgetReceiver, appWidgetId: Int, actionKey: String) {
    updateAppWidgetIds(context, receiver, intArrayOf(appWidgetId))
}

internal suspend fun deleteAppWidgetState(context: Context, receiver: CrewWidgetReceiver, appWidgetIds: IntArray) {
    appWidgetIds.forEach { id ->
        val glanceId = glanceId(context, id)
        // The stateStore's own cleanup runs before the Glance state for the same id is cleared.
        receiver.stateStore.onDelete(context, glanceId)
        updateAppWidgetState(context, glanceId) { it.clear() }
    }
}
