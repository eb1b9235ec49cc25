/*
 * Groups several UI handlers into one function object whose three untyped slots are cast according
 * to kind. Kind 0 saves a time zone to state and preferences, kind 1 records the exact-alarm
 * prompt and opens system settings, kind 2 may launch z2_2 on a scope and returns true, and other
 * kinds swap values on an r_2 owner. The secondary constructors fix kind at 1 and 3.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.core.content.edit
import b0.U3_2
import b0.V3_2
import b0.z2_2
import e0.V_2
import e0.W_2
import e0.r_2
import e0.y0_2
import f0.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PromptLambda(
  private val context: Any?,
  private val preferences: Any?,
  private val state: Any?,
  private val kind: Int,
) : () -> Any {
  /**
   * Reorders the arguments so the context lands in the first slot, where kind 1 reads it.
   */
  constructor(
    preferences: SharedPreferences,
    state: W_2,
    context: Context,
  ) : this(context, preferences, state, 1)

  /**
   * Maps to kind 3, which falls into the else branch.
   */
  constructor(
    owner: r_2,
    tracked: a_2,
    replacement: y0_2,
    marker: V_2,
  ) : this(owner, tracked, replacement, 3)

  override operator fun invoke() : Any {
    val result = when (kind) {
      0 -> {
        val timeZone = context as String
        (state as W_2).setValue(timeZone)
        (preferences as SharedPreferences).edit { putString("schedule_tz_notice_dismissed", timeZone) }
        Unit
      }

      // Preferences and state are updated first, so the prompt counts as shown even if the
      // settings screen can't be opened.
      1 -> {
        (preferences as SharedPreferences).edit { putBoolean("exact_alarm_prompted", true) }
        (state as W_2).setValue(false)
        val activityContext = context as Context
        // Any exception from startActivity is caught and dropped.
        runCatching {
          activityContext.startActivity(
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
              .setData(Uri.fromParts("package", activityContext.packageName, null))
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
          )
        }
        Unit
      }

      2 -> {
        val sheetState = context as U3_2
        if (sheetState.c.c.invoke(V3_2.Expanded) as Boolean) {
          (preferences as CoroutineScope).launch(
            block = z2_2(state as U3_2, null) as suspend CoroutineScope.() -> Unit,
          )
        }
        true
      }
      else -> {
        val owner = context as r_2
        val tracker = owner.L
        val tracked = preferences as a_2
        val replacement = state as y0_2
        val previousTracked = tracker.b
        // Installs the captured values for the call and restores the previous ones afterwards.
        try {
          tracker.b = tracked
          val savedReplacement = owner.F
          val savedIndices = owner.n
          val savedLifecycleValue = owner.u
          owner.n = null
          owner.u = null
          try {
            owner.F = replacement
            val savedFlag = tracker.e
            try {
              tracker.e = false
              throw NullPointerException()
            } finally {
              tracker.e = savedFlag
            }
          } finally {
            // Each nested finally puts back only what its own try changed, so fields set later are
            // reset first.
            owner.F = savedReplacement
            owner.n = savedIndices
            owner.u = savedLifecycleValue
          }
        } finally {
          tracker.b = previousTracked
        }
      }
    }
    return result
  }
}
