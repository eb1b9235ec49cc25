package app.repository

import android.content.Context
import app.analytics.AnalyticsHub
import app.invite.CrewInviteLink
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PendingInviteStore(
    context: Context,
) {
    /**
     * Kept in its own private prefs file, so a stashed code survives a restart.
     */
    val prefs = context.getSharedPreferences("pending_invite", Context.MODE_PRIVATE)

    /** Currently stashed invite code, or `null`. Updates on stash and clear. */
    private val codeFlow = MutableStateFlow(prefs.getString(KEY_CODE, null))
    /**
     * A read-only view, so only stash and clear change the value.
     */
    val code: StateFlow<String?> = codeFlow.asStateFlow()

    /**
     * Extracts an invite code from [raw], stores it and records [source] in analytics.
     * No-op if [raw] holds no invite code.
     */
    fun stashInviteCode(raw: String, source: String) {
        // Input with no extractable code leaves both the prefs and the flow unchanged.
        val code = CrewInviteLink.extractInviteCode(raw) ?: return
        prefs.edit().putString(KEY_CODE, code).apply()
        codeFlow.value = code
        AnalyticsHub.broadcastEvent("invite_stashed", mapOf("source" to source))
    }

    fun clearPendingInvite() {
        prefs.edit().remove(KEY_CODE).apply()
        codeFlow.value = null
    }

    companion object {
        private const val KEY_CODE = "code"
        val CODE_PATTERN = Regex("^[A-HJ-NP-Z2-9]{4}$")
    }
}
