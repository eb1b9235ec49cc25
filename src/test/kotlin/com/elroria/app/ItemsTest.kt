/*
 * Tests the generic item detail and create sheets against the backend, reaching them either
 * through the assistant's reply card or by calling navigate on the home view model. launchChat
 * prepares an account with one group, lets a test seed items for that group, turns the assistant
 * on and starts the app with a chat deep link. openCard then waits for the reply card and opens
 * its detail. Results are checked on the backend's items list through item, and aiOff turns the
 * assistant back off after each test.
 */
package com.elroria.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.item.titleRequired
import app.settings.StringResources
import home.SheetKey
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The generic item sheets of app/item: the detail of an item that no area's sheet takes (opened from the assistant's card) and the create form. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class ItemsTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun aiOff() {
        // launchChat enables the assistant on backend.ai; this sets it back to disabled after
        // every test, however the test ended.
        backend.ai.config = backend.ai.configOf(enabled = false)
    }

    /**
     * Searches while holding the lock of backend.items, and returns the first item with this
     * title, or null when none has it yet.
     */
    private fun item(title: String): JsonObject? = synchronized(backend.items) { backend.items.firstOrNull { it.string("title") == title } }

    /** Starts the app at the assistant's chat with the first message [q]. */
    private fun launchChat(email: String, q: String, seed: (String) -> Unit = {}): androidx.test.core.app.ActivityScenario<MainActivity> {
        val uid = Backend.signedIn(email)
        val g = backend.createGroup(uid, "Crew")
        // Runs before the app starts, with the new group's id, so seeded items are in place before
        // the first message is answered.
        seed(g)
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        // Uri.encode escapes the spaces and question mark in q so the whole text stays one query
        // value; setPackage keeps the intent inside this app.
        return launch(Intent(Intent.ACTION_VIEW, Uri.parse("crew://ai?q=" + Uri.encode(q)))
            .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName))
    }

    /** Opens the item of the reply's card [title] (not the reminders row, whose checkbox stands beside or in it) and waits for its sheet. */
    private fun openCard(title: String) {
        // The reply comes from the assistant's service: on a loaded machine it takes longer than a screen.
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(title) and !hasAnySibling(isToggleable()) and !hasAnyDescendant(isToggleable())).fetchSemanticsNodes().isNotEmpty() }
        // hasSetTextAction is excluded too, so a text field holding the same title is never
        // clicked; onNode also requires exactly one match.
        compose.onNode(hasText(title) and !hasAnySibling(isToggleable()) and !hasAnyDescendant(isToggleable()) and !hasSetTextAction()).performClick()
        // A text field holding the title means the detail sheet is open with its name editable.
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction() and hasText(title)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theDetailOfALinkOpensItAndSavesTheName() {
        launchChat("items-detail@crew.example", "where are the Tickets?") { g ->
            backend.items += buildJsonObject {
                put("id", "it-l1"); put("type", "link"); put("title", "Tickets"); put("link", "tickets.example/a")
                put("group_id", g); put("visibility", "group")
            }
        }.use {
            openCard("Tickets")
            compose.onNodeWithContentDescription(StringResources.linkAction.he).performClick()
            val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals("https://tickets.example/a", started.dataString)
            compose.onNode(hasSetTextAction() and hasText("Tickets")).performTextReplacement("Festival tickets")
            compose.onNodeWithContentDescription(StringResources.save.he).performClick()
            // The rename counts only once the backend holds an item with the new title.
            compose.waitUntil(30_000) { item("Festival tickets") != null }
        }
    }

    @Test
    fun theDetailOfATaskTurnsNotifyOnAndMarksItDone() {
        launchChat("items-done@crew.example", "add task Fill water").use {
            openCard("Fill water")
            // Of the toggles beside the reminder label, the last is taken and scrolled into view;
            // turning it on sets notify on the stored item.
            compose.onAllNodes(isToggleable() and hasAnySibling(hasText(StringResources.reminder.he))).onLast().performScrollTo().performClick()
            compose.waitUntil(30_000) { item("Fill water")?.get("notify") == JsonPrimitive(true) }
            compose.onNodeWithText(StringResources.markDone.he).performScrollTo().performClick()
            compose.waitUntil(30_000) { item("Fill water")?.get("done") == JsonPrimitive(true) }
        }
    }

    @Test
    fun theCreateFormAsksForANameThenCreatesTheLinkInTheGroupAndItsDetailDeletesIt() {
        val uid = Backend.signedIn("items-create@crew.example")
        val g = backend.createGroup(uid, "Crew")
        launch().use { scenario ->
            compose.waitForText(StringResources.places)
            // onActivity runs navigate on the main thread, opening the create sheet directly with
            // type link.
            scenario.onActivity { scenario.homeViewModel().navigate(SheetKey.ITEM_CREATE, mapOf("type" to "link")) }
            compose.waitForText(StringResources.linkAction)
            compose.onNodeWithContentDescription(StringResources.save.he).performClick()
            // Saving with an empty name shows titleRequired instead of closing the form.
            compose.waitForText(titleRequired)
            compose.onNodeWithText(StringResources.name.he).performTextInput("Tickets")
            compose.onNodeWithText(StringResources.linkAction.he).performTextInput("tickets.example")
            compose.onNodeWithContentDescription(StringResources.save.he).performClick()
            compose.waitUntil(30_000) { item("Tickets") != null }
            // Reads four fields of the stored item in one pass: the new link lands in the
            // account's only group, with group visibility.
            assertEquals(listOf("link", "tickets.example", g, "group"), listOf("type", "link", "group_id", "visibility").map(item("Tickets")!!::string))
            // Once the form has closed, its detail deletes it.
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction() and hasText("tickets.example")).fetchSemanticsNodes().isEmpty() }
            // The detail is opened with the id the backend holds for the new item.
            scenario.onActivity { scenario.homeViewModel().navigate(SheetKey.ITEM_DETAIL, mapOf("id" to item("Tickets")!!.string("id"))) }
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction() and hasText("Tickets")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription(StringResources.delete.he).performScrollTo().performClick()
            // Deleting removes the record from backend.items, so the lookup returns null.
            compose.waitUntil(30_000) { item("Tickets") == null }
        }
    }
}
