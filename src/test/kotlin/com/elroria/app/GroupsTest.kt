package com.elroria.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Groups: create, join, invite and manage, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupsTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun joinLink(code: String) = Intent(Intent.ACTION_VIEW, Uri.parse("crew://join?code=$code"))
        .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)

    private fun groupId(uid: String, name: String) = backend.groupsOf(uid).first { it.string("name") == name }.string("id")

    private fun joinCode(uid: String, name: String) = backend.groupsOf(uid).first { it.string("name") == name }.string("join_code")

    /** Opens the group menu from the top bar, which shows [title]. */
    private fun openGroupMenu(title: String) {
        compose.waitForText(title)
        compose.onNodeWithText(title).performClick()
    }

    @Test
    fun createAGroupFromTheGroupMenu() {
        val uid = Backend.signedIn("create@crew.example")
        launch().use {
            openGroupMenu(StringResources.createGroup.he)
            compose.onAllNodesWithText(StringResources.createGroup.he).onLast().performClick()
            compose.type(GroupNameLabel, "  Tent C ")
            compose.click(CreateGroupButton)
            compose.waitUntil(30_000) { it.openSheet() == null && backend.groupsOf(uid).isNotEmpty() }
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
            assertEquals("pending", backend.joinRequests(groupId(admin, "Camp")).single().string("status"))
            backend.addMember(groupId(admin, "Camp"), uid)
            compose.waitUntil(30_000) {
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
        backend.requireApproval(full, false)
        repeat(19) { backend.addMember(full, "filler$it") }
        val uid = Backend.signedIn("wrong@crew.example")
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
}
