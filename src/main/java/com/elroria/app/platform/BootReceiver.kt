/*
 * Filters incoming broadcasts by action, then builds one BootRescheduler on the application
 * context and passes it to rescheduleAll followed by rescheduleExact, always in that order.
 */
package com.elroria.app.platform

import alarms.BootRescheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Re-schedules alarms after device reboot or app update.
 *
 * Handles the BOOT_COMPLETED, LOCKED_BOOT_COMPLETED, QUICKBOOT_POWERON, and
 * MY_PACKAGE_REPLACED broadcasts.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        // A missing action or any action outside these four returns without rescheduling;
        // QUICKBOOT_POWERON has no Intent constant, so it is matched by its literal string.
        if (action !in setOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_LOCKED_BOOT_COMPLETED,
                "android.intent.action.QUICKBOOT_POWERON",
                Intent.ACTION_MY_PACKAGE_REPLACED,
            )
        ) {
            return
        }

        val applicationContext = context.applicationContext
        val rescheduler = BootRescheduler(applicationContext)

        BootRescheduler.rescheduleAll(rescheduler)
        BootRescheduler.rescheduleExact(rescheduler)
    }
}
