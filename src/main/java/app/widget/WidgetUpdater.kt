package app.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object WidgetUpdater {
    /**
     * SupervisorJob stops one failed refresh from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun refresh(context: Context) {
        // Application context outlives the caller's context during the launch.
        val app = context.applicationContext
        scope.launch {
            try {
                BalanceWidget().updateAll(app)
            } catch (t: Throwable) {
                // A failed widget refresh is ignored.
            }
        }
    }
}
