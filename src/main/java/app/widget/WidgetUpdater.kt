/*
 * Keeps the three widget kinds fresh. refresh redraws every placed instance on a background scope.
 * A unique 15-minute WorkManager job starts when a widget is enabled and is cancelled only when no
 * instance of any kind remains.
 */
package app.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.updateAll
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.elroria.app.widget.WidgetUpdateWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import widgets.EventsWidgetState
import widgets.LiveWidgetState

internal object WidgetUpdater {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun refresh(context: Context) {
        val app = context.applicationContext
        scope.launch {
            try {
                // Kinds update in order, so an exception in one skips the kinds after it.
                BalanceWidget().updateAll(app)
                EventsWidgetState().updateAll(app)
                LiveWidgetState().updateAll(app)
            } catch (t: Throwable) {
                // A failed widget refresh is ignored.
            }
        }
    }

    /** Schedules the periodic refresh of the widgets; a schedule already there stays. */
    fun onWidgetEnabled(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "crew-widget-refresh", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<WidgetUpdateWorker>(15, TimeUnit.MINUTES).build()
        )
    }

    /** Ends the periodic refresh once no Crew widget is placed. */
    suspend fun onWidgetDisabled(context: Context) {
        val manager = GlanceAppWidgetManager(context)
        val kinds = listOf(BalanceWidget::class.java, EventsWidgetState::class.java, LiveWidgetState::class.java)
        // Cancels only when all three kinds have no placed instances, since the one job serves
        // every kind.
        if (kinds.all { manager.getGlanceIds(it).isEmpty() }) {
            WorkManager.getInstance(context).cancelUniqueWork("crew-widget-refresh")
        }
    }
}
