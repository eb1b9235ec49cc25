package app.tasks

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** Records that the exact alarm prompt was shown and hides it. */
internal fun showExactAlarmPromptIfNeeded(preferences: SharedPreferences, prompted: MutableState<Boolean>, kind: Int) {
    // Both branches do the same: persist the flag asynchronously with apply, then hide the prompt.
    when (kind) {
        0 -> {
            preferences.edit().putBoolean("exact_alarm_prompted", true).apply()
            prompted.value = false
        }
        else -> {
            preferences.edit().putBoolean("exact_alarm_prompted", true).apply()
            prompted.value = false
        }
    }
}
