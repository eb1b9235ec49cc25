/*
 * Checks the app offline: places that were loaded before are read from the cache, and changes made
 * offline go into a queue stored in a file. The queue is drained when the app is told the network
 * is back, when the periodic poll runs, or when two drains run at the same time, and each change
 * is sent only once. The last test works on MutationQueueStore directly in a temporary file. It
 * covers how opposite changes to the same id cancel each other, how a replay stops at the first
 * retriable answer and saves the rest, and how a change queued during a send is kept. awaitApp
 * idles the main looper while it waits, because the app finishes queued sends there.
 */
package com.elroria.app

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.crew.snapshot.AnalyticsTracker
import app.crew.snapshot.MutationQueueStore
import app.crew.snapshot.QueuedMutation
import app.crew.snapshot.RequestOutcome
import app.settings.StringResources
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Offline: the places last loaded read without a network, a change made offline is queued and sent when the network returns. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class OfflineTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A fresh directory for each test, deleted afterwards, so the queue file always starts empty.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A group place at fixed coordinates. Only the id and title vary.
     */
    private fun place(id: String, owner: String, title: String, group: String) = buildJsonObject {
        put("id", id); put("type", "location"); put("title", title); put("owner_id", owner); put("visibility", "group")
        put("group_id", group); put("group_ids", JsonArray(listOf(JsonPrimitive(group)))); put("lat", 32.08); put("lng", 34.78)
    }

    /**
     * Scans the items while holding the list's lock, so the scan does not overlap a change made
     * under the same lock.
     */
    private fun item(title: String) = synchronized(backend.items) { backend.items.firstOrNull { it.string("title") == title } }

    /** Waits for work that the app runs on the main looper outside the UI. */
    private fun awaitApp(condition: () -> Boolean) = compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * The repository's mutation queue. The !! fails the test when the repository has no store.
     */
    private fun queue() = (ApplicationProvider.getApplicationContext<Application>() as CrewApp).container.repository.mutationStore!!

    @Test
    fun placesReadOfflineAndAContactMadeOfflineIsSentWhenTheNetworkReturns() {
        val uid = Backend.signedIn("offline@crew.example")
        val g = backend.createGroup(uid, "Camp")
        backend.items += place("off-1", uid, "Stage", g)
        // The first launch runs online and loads "Stage" into the app's cache.
        launch().use {
            compose.waitForText(StringResources.places)
            compose.onNodeWithText(StringResources.places.he).performClick()
            compose.waitForText("Stage")
        }
        // Added after the first load. The offline launch must not show it, which proves the list
        // came from the cache.
        backend.items += place("off-2", uid, "Late stage", g)
        launch().use {
            // The device goes offline before the places tab is opened.
            deviceOnline(false)
            compose.waitForText(StringResources.places)
            compose.onNodeWithText(StringResources.places.he).performClick()
            compose.waitForText("Stage")
            assertEquals(0, compose.onAllNodesWithTextCount("Late stage"))

            compose.onNodeWithContentDescription(StringResources.newContact.he).performClick()
            compose.onNodeWithText(StringResources.name.he).performScrollTo().performTextInput("First aid")
            compose.onNodeWithText(StringResources.phoneNumber.he).performScrollTo().performTextInput("+972 50-123")
            compose.onNodeWithContentDescription(StringResources.save.he).performClick()
            compose.waitForText("First aid")
            // Exactly one CREATE_ITEM change is queued, and the backend has no item yet, so the
            // save went only into the queue.
            assertEquals(listOf(AnalyticsTracker.CREATE_ITEM), queue().getMutations().map { it.kind })
            assertNull(item("First aid"))

            // tellApp = true also tells the app that the network is back, and that drain sends the
            // queue.
            deviceOnline(tellApp = true)
            awaitApp { item("First aid") != null }
            // The phone reaches the backend exactly as it was typed offline.
            assertEquals("+972 50-123", item("First aid")!!.string("phone"))
            // The queue is emptied only after the send has succeeded.
            awaitApp { queue().isQueueEmpty() }
        }
    }

    @Test
    fun aChangeLeftInTheQueueIsSentByTheNextPoll() {
        val uid = Backend.signedIn("offline.poll@crew.example")
        backend.createGroup(uid, "Poll camp")
        launch().use {
            // The device is offline before the contact is made, so the save can only go into the
            // queue.
            deviceOnline(false)
            compose.waitForText(StringResources.places)
            compose.onNodeWithText(StringResources.places.he).performClick()
            compose.onNodeWithContentDescription(StringResources.newContact.he).performClick()
            compose.onNodeWithText(StringResources.name.he).performScrollTo().performTextInput("Info desk")
            compose.onNodeWithText(StringResources.phoneNumber.he).performScrollTo().performTextInput("+972 50-456")
            compose.onNodeWithContentDescription(StringResources.save.he).performClick()
            compose.waitForText("Info desk")
            // The network is back, but no callback tells the app: the poll, every 30 s, sends the queue.
            deviceOnline()
            // Moves the looper clock 31 s forward, just past one 30 s poll period, so the poll
            // runs once.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
            awaitApp { item("Info desk") != null && queue().isQueueEmpty() }
        }
    }

    @Test
    fun aQueuedExpenseIsSentOnceWhenTheQueueIsDrainedAgainWhileItsRequestWaits() {
        val uid = Backend.signedIn("offline.once@crew.example")
        val group = backend.createGroup(uid, "Once camp")
        launch().use {
            val repository = (ApplicationProvider.getApplicationContext<Application>() as CrewApp).container.repository
            // Waits until this group is the current one, so the queued expense is set up after the
            // app has picked its group.
            awaitApp { repository.currentGroupId.value == group }
            // Queues a create of expense "cab-1" with a 60.0 ILS amount and this user as the only
            // participant.
            repository.queueExpenseChange(AnalyticsTracker.CREATE_EXPENSE, "cab-1",
                """{"id":"cab-1","title":"Cab","amount":60.0,"currency":"ILS","participants":[{"type":"user","user_id":"$uid"}]}""", group)
            // The network's drain waits for the backend's answer when the poll's starts.
            repeat(2) { repository.scope.launch { repository.syncPendingMutations() } }
            // Both drains have finished once the queue is empty.
            awaitApp { queue().isQueueEmpty() }
            // Reads the backend's expenses under its lock. Exactly one "Cab" expense in the group
            // means the two overlapping drains sent the change only once.
            assertEquals(1, backend.locked { backend.wallet.expenses.values.count { e -> e.groupId == group && e.title == "Cab" } })
        }
    }

    @Test
    fun queuedChangesCancelInPairsAndAReplayStopsAtTheFirstUnansweredAndKeepsAChangeQueuedDuringItsSend() = runBlocking {
        // A store backed by a file in the temporary folder. A second store on the same file shows
        // what was saved.
        val store = MutationQueueStore(folder.newFile("queue.json"))
        fun change(id: String, kind: AnalyticsTracker) = QueuedMutation(id, kind, "{}")
        // A create and then a delete of id "a", and a subscribe and then an unsubscribe of "n",
        // each cancel out, so nothing is left to send.
        store.applyMutation(change("a", AnalyticsTracker.CREATE_ITEM))
        store.applyMutation(change("a", AnalyticsTracker.DELETE_ITEM))
        store.applyMutation(change("n", AnalyticsTracker.SUBSCRIBE_ANNOUNCEMENT))
        store.applyMutation(change("n", AnalyticsTracker.UNSUBSCRIBE_ANNOUNCEMENT))
        assertEquals(true, store.isQueueEmpty())

        // Queues three creates, in the order b, c, d.
        listOf("b", "c", "d").forEach { store.applyMutation(change(it, AnalyticsTracker.CREATE_ITEM)) }
        val sent = mutableListOf<String>()
        // The callback records each id it is given. It answers RETRIABLE for "c" and
        // SUCCESS_NON2XX for the others.
        val applied = store.processMutations { m -> sent += m.id; if (m.id == "c") RequestOutcome.RETRIABLE else RequestOutcome.SUCCESS_NON2XX }
        // The replay stops at c's retriable answer, so d is never sent.
        assertEquals(listOf("b", "c"), sent)
        // Only b is counted as applied. A non-2xx answer still counts as handled and removes the
        // change.
        assertEquals(1, applied)
        // A new store on the same file reads c and then d. b's removal and the order of the rest
        // were saved to disk.
        assertEquals(listOf("c", "d"), MutationQueueStore(folder.root.resolve("queue.json")).getMutations().map { it.id })
        // A newer change of "d", queued while the replay sends the earlier one, stays for the next replay.
        store.processMutations { m ->
            if (m.id == "d") store.applyMutation(QueuedMutation("d", AnalyticsTracker.CREATE_ITEM, """{"v":2}""", createdAt = 2))
            RequestOutcome.SUCCESS_2XX
        }
        // Every send answered 2xx, so c and the older d are gone. Only the change queued during
        // the send is left.
        assertEquals(listOf("""{"v":2}"""), store.getMutations().map { it.payloadJson })
    }
}
