/*
 * Runs the same reschedule sequence as the boot receiver when the exact-alarm permission state
 * changes, returning early below Android 12 or for any other action.
 */
package com.elroria.app.platform

import alarms.BootRescheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Listens for SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED on S+ and
 * re-schedules the alarms.
 */
class ExactAlarmPermissionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The exact-alarm permission broadcast exists only from API 31 (S), so older versions
        // return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        if (intent.action != "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED") {
            return
        }

        val applicationContext = context.applicationContext
        val rescheduler = BootRescheduler(applicationContext)

        BootRescheduler.rescheduleAll(rescheduler)
        BootRescheduler.rescheduleExact(rescheduler)
    }
}
