/*
 * Feeds push payloads and new device tokens straight into CrewMessagingService, built by
 * Robolectric outside any activity, and inspects what it posts through the shadowed
 * NotificationManager. push() turns key/value pairs into a RemoteMessage data bundle. posted()
 * expects exactly one notification, so a test that posts twice cancels in between. The tap test
 * then launches the app with the notification's saved content intent and checks that the home view
 * model opened the expense sheet.
 */
package com.elroria.app

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.push.DeviceTokenRegistrar
import app.push.NotificationHelper
import com.elroria.app.notify.CrewMessagingService
import com.elroria.backend.deviceOwner
import com.google.firebase.messaging.RemoteMessage
import home.SheetKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Push messages as the platform hands them to the app's messaging service, and its device token. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Each call builds and creates a fresh service instance, so no field of a previous instance
     * carries into the next push.
     */
    private fun service() = Robolectric.buildService(CrewMessagingService::class.java).create().get()

    /**
     * Every pair becomes a string extra of the bundle, which RemoteMessage exposes as its data
     * map.
     */
    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    /**
     * single() throws when zero or more than one notification is posted, so every call also
     * asserts the count.
     */
    private fun posted() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()

    @Test
    fun expenseCommentPushOpensTheExpenseWhenTapped() {
        val uid = Backend.signedIn("push.expense@crew.example")
        val groupId = backend.createGroup(uid, "Crew")
        push("type" to "expense_comment", "group_id" to groupId, "expense_id" to "e7")
        val notification = posted()
        // Expense comments are posted on the finance_updates channel.
        assertEquals("finance_updates", notification.channelId)
        // The shadow keeps the Intent held inside the PendingIntent, so the app is launched with
        // the same intent a tap would send.
        launch(shadowOf(notification.contentIntent).savedIntent).use {
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.EXPENSE_DETAIL }
            // The last queued sheet is the one just opened; its id argument must carry the
            // expense_id from the push payload.
            assertEquals("e7", it.homeViewModel().sheetQueue.value.last().args["id"])
        }
    }

    @Test
    fun newTokenIsRegisteredAndKeptPendingWhileSignedOut() {
        // The same preferences file and key the registrar uses, read directly so the test can
        // watch the pending token.
        val prefs = context.getSharedPreferences(DeviceTokenRegistrar.PREFS_NAME, Context.MODE_PRIVATE)
        service().onNewToken("token-out")
        // While signed out, the token ends up stored as pending.
        compose.waitUntil(30_000) { prefs.getString(DeviceTokenRegistrar.PENDING_TOKEN_KEY, null) == "token-out" }
        val uid = Backend.signedIn("push.token@crew.example")
        service().onNewToken("token-in")
        // Once signed in, the new token is recorded on the backend against this user, and the
        // pending key is then cleared.
        compose.waitUntil(30_000) { backend.deviceOwner("token-in") == uid }
        compose.waitUntil(30_000) { !prefs.contains(DeviceTokenRegistrar.PENDING_TOKEN_KEY) }
    }

    // ── Rules ──

    @Test
    fun joinRequestAndApprovalPushesPostTheirOwnTexts() {
        push("type" to "join_request", "group_id" to "g1")
        assertEquals("join_requests", posted().channelId)
        // The title is compared with the Hebrew text of the join-request string.
        assertEquals(NotificationHelper.joinRequest.he, shadowOf(posted()).contentTitle)
        // An approval without a title or body of its own does not read as a pending request.
        context.getSystemService(NotificationManager::class.java)!!.cancelAll()
        push("type" to "join_approved", "group_id" to "g1")
        // An approval takes the generic update notice as its title.
        assertEquals(NotificationHelper.newUpdateNotice.he, shadowOf(posted()).contentTitle)
    }
}
