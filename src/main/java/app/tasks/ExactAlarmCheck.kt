/*
 * On Android 12 (API 31) and later, asks for a prompt when the app cannot schedule exact alarms
 * and the stored "exact_alarm_prompted" flag is unset. It does this by setting promptState to
 * true.
 */
package app.tasks

import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ExactAlarmCheck(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val promptState: MutableState<Boolean>
) {
    suspend fun run(scope: CoroutineScope) {
        // AlarmManager.canScheduleExactAlarms exists only from API 31 on, so older devices never
        // prompt.
        if (Build.VERSION.SDK_INT < 31) return
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        if (alarmManager?.canScheduleExactAlarms() == true) return
        val alreadyPrompted = prefs.getBoolean("exact_alarm_prompted", false)
        if (!alreadyPrompted) {
            promptState.value = true
        }
    }
}
