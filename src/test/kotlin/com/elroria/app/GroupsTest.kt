package com.elroria.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import app.festival.errorMessageFor
import app.festival.normalizeJoinCode
import app.festival.GenericError
import app.festival.LastAdminError
import app.api.ApiException
import com.elroria.app.data.ApiError
import home.SheetKey
import app.festival.ApproveAction
import app.festival.ContinueAction
import app.festival.DeclineAction
import app.festival.DeleteGroupAction
import app.festival.DeleteGroupTitle
import app.festival.DeletePermanently
import app.festival.GroupSettingsTitle
import app.festival.LeaveAction
import app.festival.LeaveGroupTitle
import app.festival.MakeAdmin
import app.festival.MemberOptions
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.robolectric.Shadows.shadowOf
import app.festival.CreateGroupButton
import app.festival.GroupFullError
import app.festival.GroupNameLabel
import app.festival.InvalidCode
import app.festival.JoinButton
import app.festival.MaxGroupsError
import app.festival.RequestSent
import app.settings.StringResources
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Groups: create, join, invite and manage, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class GroupsTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Limiting the view intent to the app's package makes it resolve to MainActivity's join
     * handling.
     */
    private fun joinLink(code: String) = Intent(Intent.ACTION_VIEW, Uri.parse("crew://join?code=$code"))
        .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)

    /**
     * Looks up by name from the user's own groups and throws if there is no such group.
     */
    private fun groupId(uid: String, name: String) = backend.groupsOf(uid).first { it.string("name") == name }.string("id")

    private fun joinCode(uid: String, name: String) = backend.groupsOf(uid).first { it.string("name") == name }.string("join_code")

    /** Opens the group menu from the top bar, which shows [title]. */
    private fun openGroupMenu(title: String) {
        // The top bar shows the current group's name, or the create-group text when there is none,
        // and tapping it opens the group menu.
        compose.waitForText(title)
        compose.onNodeWithText(title).performClick()
    }

    /** Opens the settings of the current group [name] from the group menu. */
    private fun openSettings(name: String) {
        openGroupMenu(name)
        // With the menu open, the name appears both in the top bar and in the menu. The last match
        // is the menu entry that opens settings.
        compose.onAllNodesWithText(name).onLast().performClick()
        compose.waitForText(GroupSettingsTitle)
    }

    /** Clicks [text] in the scrolled sheet, scrolling it into view first. */
    private fun clickScrolled(text: String) {
        compose.waitForText(text)
        // `onLast` picks the sheet's copy of the text, and scrolling first brings it into view
        // before the click.
        compose.onAllNodesWithText(text).onLast().performScrollTo().performClick()
    }

    /**
     * Null when the user is not a member of the group.
     */
    private fun role(groupId: String, uid: String) = backend.members(groupId).firstOrNull { m -> m.string("user_id") == uid }?.string("role")

    @Test
    fun createAGroupFromTheGroupMenu() {
        val uid = Backend.signedIn("create@crew.example")
        launch().use {
            openGroupMenu(StringResources.createGroup.he)
            compose.onAllNodesWithText(StringResources.createGroup.he).onLast().performClick()
            // The name is typed with surrounding spaces. The `groupId` lookup of "Tent C" below
            // succeeds only if it is stored trimmed.
            compose.type(GroupNameLabel, "  Tent C ")
            compose.click(CreateGroupButton)
            compose.waitUntil(30_000) { it.openSheet() == null && backend.groupsOf(uid).isNotEmpty() }
            // The creator's membership role is admin.
            assertEquals("admin", backend.groupsOf(uid).single().string("role"))
            compose.waitUntil(30_000) { it.homeViewModel().repository.currentGroupId.value == groupId(uid, "Tent C") }
            compose.waitForText("Tent C")
        }
    }

    @Test
    fun joinByLinkWaitsForApprovalThenTheGroupAppears() {
        val admin = backend.createAccount("host@crew.example", "secret1", "Host")
        backend.createGroup(admin, "Camp")
        val uid = Backend.signedIn("guest@crew.example")
        launch(joinLink(joinCode(admin, "Camp"))).use {
            compose.waitForText(JoinButton)
            compose.click(JoinButton)
            compose.waitForText(RequestSent)
            // The join leaves a pending request rather than a membership.
            assertEquals("pending", backend.joinRequests(groupId(admin, "Camp")).single().string("status"))
            // Adding the member directly in the backend takes the place of an admin's approval.
            backend.addMember(groupId(admin, "Camp"), uid)
            compose.waitUntil(30_000) {
                // Idles the looper for up to two seconds per round so the app's delayed refresh
                // can run and close the join sheet.
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
                it.openSheet() == null
            }
            compose.waitForText("Camp")
        }
    }

    @Test
    fun wrongInputShowsTheCodesOwnMessages() {
        val admin = backend.createAccount("full@crew.example", "secret1", "Full")
        val full = backend.createGroup(admin, "Full")
        // Without approval, the join goes straight to the capacity check. The creator plus 19
        // fillers makes twenty members, which this join expects to be refused as full.
        backend.requireApproval(full, false)
        repeat(19) { backend.addMember(full, "filler$it") }
        val uid = Backend.signedIn("wrong@crew.example")
        // Giving the user a group of their own makes the top bar show "Mine" in the third launch.
        backend.createGroup(uid, "Mine")
        launch(joinLink("QQQQ")).use {
            compose.waitForText(JoinButton)
            compose.click(JoinButton)
            compose.waitForText(InvalidCode)
        }
        launch(joinLink(joinCode(admin, "Full"))).use {
            compose.waitForText(JoinButton)
            compose.click(JoinButton)
            compose.waitForText(GroupFullError)
        }
        // With a limit of one and "Mine" already owned, creating a second group is refused.
        // `finally` restores 10 because the backend object is shared by every test.
        backend.maxGroups = 1
        try {
            launch().use {
                openGroupMenu("Mine")
                compose.onAllNodesWithText(StringResources.createGroup.he).onLast().performClick()
                compose.type(GroupNameLabel, "Second")
                compose.click(CreateGroupButton)
                compose.waitForText(MaxGroupsError)
            }
        } finally {
            backend.maxGroups = 10
        }
    }

    @Test
    fun shareSendsTheGroupsJoinCode() {
        val uid = Backend.signedIn("share@crew.example")
        backend.createGroup(uid, "Crew")
        launch().use {
            openSettings("Crew")
            compose.onNodeWithContentDescription(StringResources.shareAction.he).performClick()
            var chooser: Intent? = null
            // The share action starts a chooser whose inner send intent carries the bare join code
            // as its text.
            it.onActivity { a -> chooser = shadowOf(a).nextStartedActivity }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(joinCode(uid, "Crew"), send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun settingsRenameRolesAndJoinRequests() {
        val uid = Backend.signedIn("admin@crew.example")
        val gid = backend.createGroup(uid, "Crew")
        val ben = backend.createAccount("ben@crew.example", "secret1", "Ben")
        backend.addMember(gid, ben)
        backend.requestToJoin(gid, backend.createAccount("cy@crew.example", "secret1", "Cy"))
        backend.requestToJoin(gid, backend.createAccount("dee@crew.example", "secret1", "Dee"))
        launch().use {
            openSettings("Crew")
            // The last editable field on the settings sheet is the name. The IME action submits
            // the rename.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Crew 2")
            compose.onAllNodes(hasSetTextAction()).onLast().performImeAction()
            compose.waitUntil(30_000) { backend.groupsOf(uid).single().string("name") == "Crew 2" }
            compose.waitForText("Ben")
            // Exactly one member-options button is expected here.
            compose.onNodeWithContentDescription(MemberOptions.he).performScrollTo().performClick()
            compose.click(MakeAdmin)
            compose.waitUntil(30_000) { role(gid, ben) == "admin" }
            compose.waitForText("Dee")
            // The first approve button is Cy's request. Approving it brings the membership to
            // three: the admin, Ben and Cy.
            compose.onAllNodesWithContentDescription(ApproveAction.he)[0].performClick()
            compose.waitUntil(30_000) { backend.members(gid).size == 3 }
            // The approved request leaves the list once the app has reloaded it.
            compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(DeclineAction.he).fetchSemanticsNodes().size == 1 }
            compose.onNodeWithContentDescription(DeclineAction.he).performClick()
            // The statuses come back in request order, so Cy is approved and Dee rejected.
            compose.waitUntil(30_000) { backend.joinRequests(gid).map { r -> r.string("status") } == listOf("approved", "rejected") }
        }
    }

    @Test
    fun theOnlyAdminLeavesByAppointingAnother() {
        val uid = Backend.signedIn("leaver@crew.example")
        val gid = backend.createGroup(uid, "Crew")
        val ben = backend.createAccount("heir@crew.example", "secret1", "Ben")
        backend.addMember(gid, ben)
        launch().use {
            openSettings("Crew")
            compose.waitForText("Ben")
            clickScrolled(LeaveGroupTitle.he)
            // Ben also appears in the member list, so the last match picks him in the leave dialog
            // as the new admin.
            compose.onAllNodesWithText("Ben").onLast().performClick()
            compose.click(LeaveAction)
            compose.waitUntil(30_000) { it.openSheet() == null }
            assertEquals(null, role(gid, uid))
            assertEquals("admin", role(gid, ben))
            // With no group left, the top bar shows the create-group entry.
            compose.waitForText(StringResources.createGroup)
        }
    }

    @Test
    fun deleteTheGroupChoosingWhatBecomesOfItsItems() {
        val uid = Backend.signedIn("deleter@crew.example")
        val gid = backend.createGroup(uid, "Crew")
        fun item(id: String, type: String) = JsonObject(mapOf("id" to JsonPrimitive(id), "type" to JsonPrimitive(type),
            "group_id" to JsonPrimitive(gid), "owner_id" to JsonPrimitive(uid)))
        backend.items += listOf(item("t1", "task"), item("d1", "document"))
        launch().use {
            openSettings("Crew")
            clickScrolled(DeleteGroupTitle.he)
            // Typing DELETE is the confirmation the continue step requires.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("DELETE")
            compose.click(ContinueAction)
            compose.onAllNodesWithText(DeletePermanently.he)[0].performClick()
            compose.click(DeleteGroupAction)
            compose.waitUntil(30_000) { it.openSheet() == null && backend.groupsOf(uid).isEmpty() }
            // After the first "delete permanently" choice, the task is gone, and the document
            // stays with its owner but without a group_id.
            assertEquals(listOf("d1"), backend.items.toList().filter { i -> i["owner_id"] == JsonPrimitive(uid) }.map { i -> i.string("id") })
            assertEquals(null, backend.items.toList().single { i -> i.string("id") == "d1" }["group_id"])
        }
    }

    @Test
    fun linkAndUnlinkAFestival() {
        val uid = Backend.signedIn("fest@crew.example")
        val gid = backend.createGroup(uid, "Crew")
        backend.festivals += JsonObject(mapOf("id" to JsonPrimitive("f1"), "name" to JsonPrimitive("Fest One")))
        launch().use {
            openSettings("Crew")
            clickScrolled(StringResources.festivalLinkTitle.he)
            compose.waitForText("Fest One")
            compose.click(StringResources.linkAction)
            compose.waitUntil(30_000) { backend.groupFestivals(gid) == listOf("f1") }
            compose.waitForText(StringResources.unlinkAction)
            compose.click(StringResources.unlinkAction)
            // The second unlink click is the confirmation, whose button carries the same text.
            compose.onAllNodesWithText(StringResources.unlinkAction.he).onLast().performClick()
            compose.waitUntil(30_000) { backend.groupFestivals(gid).isEmpty() }
        }
    }

    @Test
    fun switchGroupAndPendingJoinRequestsOnTheHome() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The notification permission is granted so the app can post its join-request
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val uid = Backend.signedIn("switch@crew.example")
        backend.createGroup(uid, "Tent A")
        val tentB = backend.createGroup(uid, "Tent B")
        backend.requestToJoin(tentB, backend.createAccount("knock@crew.example", "secret1", "Knock"))
        val other = backend.createGroup(backend.createAccount("other@crew.example", "secret1", "Other"), "Other camp")
        backend.requestToJoin(other, uid)
        launch().use {
            compose.waitForText("Tent A")
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            compose.waitUntil(30_000) { notifications.getNotification(7001) != null }
            // The count is 1: only the request into Tent B is for this admin. The user's own
            // request to "Other camp" is not counted.
            assertEquals(1, notifications.getNotification(7001).number)
            openGroupMenu("Tent A")
            // The menu also lists the group the user has asked to join.
            compose.waitForText("Other camp")
            compose.onNodeWithText("Tent B").performClick()
            compose.waitUntil(30_000) { it.homeViewModel().repository.currentGroupId.value == tentB }
            compose.waitForText("Tent B")
        }
    }

    @Test
    fun anInviteLinkOnTheClipboardOpensJoinOnceAfterSignIn() {
        // The account exists but is not signed in, so the clipboard is read at a focus change
        // before sign-in and the join sheet opens only after it.
        backend.createAccount("clip@crew.example", "secret1", "Clip")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "Come! https://grouptrips.example/join?code=abcd"))
        launch().use {
            compose.waitForText(StringResources.email)
            // Gaining window focus is what makes the app read the clipboard.
            it.onActivity { a -> a.onWindowFocusChanged(true) }
            compose.type(StringResources.email, "clip@crew.example")
            compose.type(StringResources.password, "secret1")
            compose.click(StringResources.continueAction)
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.JOIN_GROUP }
            compose.waitForText(JoinButton)
            // The code from the https link is kept upper-cased, so "abcd" becomes "ABCD".
            assertEquals("ABCD", it.homeViewModel().sheetQueue.value.last().args["code"])
            clipboard.setPrimaryClip(ClipData.newPlainText("invite", "crew://join?code=WXYZ"))
            // A second focus change with a new link on the clipboard is expected to leave no
            // pending code.
            it.onActivity { a -> a.onWindowFocusChanged(true) }
            // The clipboard is read once only: the new link is not stashed.
            val app = ApplicationProvider.getApplicationContext<CrewApp>()
            assertEquals(null, app.container.pendingInvites.code.value)
        }
    }

    @Test
    fun rulesTheJobsRestOn() {
        // Space and dash are dropped, letters are upper-cased and four characters are kept: "
        // ab-12cd" becomes "AB12".
        assertEquals("AB12", normalizeJoinCode(" ab-12cd"))
        assertEquals(StringResources.noConnectionMessage, errorMessageFor(java.io.IOException()))
        // A 409 whose error code is last_admin maps to its own message, while a 500 with no error
        // body falls back to the generic one.
        assertEquals(LastAdminError, errorMessageFor(ApiException(409, ApiError("last_admin", "x"))))
        assertEquals(GenericError, errorMessageFor(ApiException(500, null)))
        // Approving into a full group fails with the group_full message and keeps the request.
        val uid = Backend.signedIn("fullhost@crew.example")
        val gid = backend.createGroup(uid, "Crowd")
        // The creator plus 19 added members makes twenty, and approving one more is expected to
        // fail as full.
        repeat(19) { backend.addMember(gid, "crowd$it") }
        backend.requestToJoin(gid, backend.createAccount("late@crew.example", "secret1", "Late"))
        launch().use {
            openSettings("Crowd")
            compose.waitForText("Late")
            compose.onNodeWithContentDescription(ApproveAction.he).performClick()
            compose.waitForText(GroupFullError)
            // The failed approval leaves the request pending.
            assertEquals("pending", backend.joinRequests(gid).single().string("status"))
        }
    }
}
