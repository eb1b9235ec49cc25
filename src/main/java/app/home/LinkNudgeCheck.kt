/*
 * After a two-second wait, decides whether to show the nudge by setting the shared visibility
 * state.
 */
package app.home

import android.content.Context
import app.repository.ExpenseRepository
import app.analytics.AnalyticsHub
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState
import kotlin.text.isNullOrBlank

class LinkNudgeCheck(private val context: Context, private val repository: ExpenseRepository, private val visibility: MutableState<Boolean>) {
 suspend operator fun invoke() {
 delay(2000)
 // Only users with exactly one sign-in method are nudged to link another
 val providerCount = repository.linkedProviderIds().count { it == "password" || it == "google.com" || it == "apple.com" }
 val phone = repository.currentUser.value?.phone
 // Counts the three listed providers plus a non-blank phone, so Google sign-in plus a phone gives
 // 2 and no nudge.
 if (providerCount + (if (phone.isNullOrBlank()) 0 else 1) != 1) return
 val prefs = context.getSharedPreferences("link_nudge", Context.MODE_PRIVATE)
 val now = System.currentTimeMillis()
 val first = prefs.getLong("firstEligible", 0L)
 // The first eligible run only records the time, so the nudge can appear only on a later run.
 if (first == 0L) { prefs.edit().putLong("firstEligible", now).apply(); return }
 // Waits three days (259,200,000 ms) after first eligibility.
 if (now - first < 3L * 24 * 60 * 60 * 1000) return
 val lastShown = prefs.getLong("lastShown", 0L)
 // Once shown, waits 14 days (1,209,600,000 ms) before showing again.
 if (lastShown != 0L && now - lastShown < 14L * 24 * 60 * 60 * 1000) return
 prefs.edit().putLong("lastShown", now).apply(); AnalyticsHub.broadcastEvent("link_nudge_shown", emptyMap()); visibility.value = true
 }
}
