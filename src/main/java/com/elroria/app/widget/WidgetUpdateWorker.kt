/*
 * Periodically re-renders every placed instance of three widget types in order; runCatching
 * discards any failure, which skips the later updates, and the work still reports success.
 */
package com.elroria.app.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.widget.BalanceWidget
import widgets.EventsWidgetState
import widgets.LiveWidgetState

class WidgetUpdateWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        runCatching {
            BalanceWidget().updateAll(applicationContext)
            EventsWidgetState().updateAll(applicationContext)
            LiveWidgetState().updateAll(applicationContext)
        }
        return Result.success()
    }
}
