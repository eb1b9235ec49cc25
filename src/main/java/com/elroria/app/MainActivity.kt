/*
 * Hosts the app's single Compose screen and routes deep links into the shared container. Links
 * from the launch intent and from later intents go through handleDeepLink: join links are stashed
 * as pending invite codes, and every other link is exposed through shortcutRoute for the UI to
 * consume. The first time the window gains focus under suitable conditions, the activity also
 * scans the clipboard once for an invite link. It relies on CrewApp.onCreate having assigned the
 * container before the activity is created.
 */
package com.elroria.app

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.home.SignInChecker as DeepLink
import app.home.DeepLinkParser
import app.home.Join
import invite.InviteCodes
import kotlinx.coroutines.flow.MutableStateFlow
import app.repository.QUOTE as PatternQuoter
import ui.MainContent

/** The app's one activity; a FragmentActivity, since the biometric prompt needs one as its host. */
class MainActivity : FragmentActivity() {
    /** Pending deep link that is not an invite; null when there is none. */
    val shortcutRoute = MutableStateFlow<DeepLink?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so edge-to-edge drawing is set up before the window
        // content exists.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Handle the launch intent only on a fresh start, not when reopened from recents.
        if (savedInstanceState == null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // fromIntent may yield null, which handleDeepLink ignores.
            val initial = DeepLinkParser.fromIntent(intent)
            handleDeepLink(initial)
        }

        val container = (application as CrewApp).container

        // The activity itself is passed in so the UI can reach shortcutRoute and use it as the
        // biometric host.
        setContent { MainContent(container, this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updating the stored intent means later reads of intent see this one, not the launch
        // intent.
        setIntent(intent)
        DeepLinkParser.fromIntent(intent)?.let { handleDeepLink(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The clipboard check runs on focus gain, since the focused window is the one that can
        // read the clipboard.
        if (!hasFocus) return
        val container = (application as CrewApp).container
        val pendingInvites = container.pendingInvites
        // The clipboard is checked for an invite link at most once.
        if (pendingInvites.prefs.getBoolean("clipboard_checked", false)) return
        val pendingCode = pendingInvites.code.value
        val prefs = pendingInvites.prefs
        // A code already waiting from a link makes the clipboard scan pointless, so it is marked
        // done without reading.
        if (pendingCode != null) {
            prefs.edit().putBoolean("clipboard_checked", true).apply()
            return
        }
        // Ordinal 0 returns without marking, so the check is retried on the next focus. Ordinal 1
        // marks and continues to the scan. Any other ordinal marks and stops.
        when (container.session.authState.value.ordinal) {
            0 -> return
            1 -> prefs.edit().putBoolean("clipboard_checked", true).apply()
            else -> {
                prefs.edit().putBoolean("clipboard_checked", true).apply()
                return
            }
        }

        // The flag is already saved here, so any early return below still counts as the one
        // allowed check.
        val cm = getSystemService(ClipboardManager::class.java) ?: return
        val desc = cm.getPrimaryClipDescription() ?: return
        if (!desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && !desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) return
        val clip = cm.getPrimaryClip() ?: return
        // Only the first clip item is inspected.
        val item = clip.getItemCount().takeIf { it > 0 }?.let { clip.getItemAt(0) } ?: return
        val txt = item.coerceToText(this)?.toString() ?: return
        // Matches https://<known host>/join?code=XXXX and crew://join?code=XXXX.
        val pattern = "(?:https://(?:" +
            DeepLinkParser.hosts.joinToString("|", transform = PatternQuoter) +
            ")/join|crew://join)\\?code=([A-Za-z0-9]{4})"
        val code = Regex(pattern).find(txt)?.groupValues?.get(1)?.let { InviteCodes.normalize(it) } ?: return

        // Tagged "clipboard" to tell it apart from codes stashed by handleDeepLink with "link".
        pendingInvites.stashInviteCode(code, "clipboard")
    }

    fun handleDeepLink(deepLink: DeepLink?) {
        deepLink ?: return
        // Join links go to the pending invite store; any other link overwrites whatever route
        // shortcutRoute was holding.
        if (deepLink is Join) {
            (application as CrewApp).container.pendingInvites.stashInviteCode(deepLink.code, "link")
        } else {
            shortcutRoute.value = deepLink
        }
    }
}
