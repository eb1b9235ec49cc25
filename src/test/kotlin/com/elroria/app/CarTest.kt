/*
 * Drives the app's Android Auto session on the car app library's test host and checks that the
 * home, groups, live and places screens show the data seeded into the backend. Each check reads
 * whatever screen is on top of the ScreenManager, so `rows` and `titles` always describe the
 * current screen, and every click is followed by idling the main looper so that any pushed screen
 * is on top before it is read. The session has to reach CREATED and the car lifecycle RESUMED
 * before the home list can be read, and the repository must hold both groups before its rows are
 * compared.
 */
package com.elroria.app

import android.content.Intent
import androidx.car.app.OnDoneCallback
import androidx.car.app.ScreenManager
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import app.car.GroupsScreen
import app.car.LiveScreen
import app.car.NearbyItemsScreen
import app.car.StringKeys
import com.elroria.app.car.CrewCarAppService
import com.elroria.backend.shareFrom
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Android Auto: the app's car service opened on the car app library's test host, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CarTest {
    private val backend = Backend.server
    /**
     * A car context built on the Robolectric application. Its applicationContext is cast to
     * CrewApp below to reach the same repository the screens use.
     */
    private val car = TestCarContext.createCarContext(ApplicationProvider.getApplicationContext())
    private val screens = car.getCarService(ScreenManager::class.java)
    /**
     * The click and select delegates need a callback, so this one is empty.
     */
    private val done = object : OnDoneCallback {}

    /**
     * Reads the top screen's template as a ListTemplate and takes its single list. It throws if
     * the top screen shows another template or has no single list.
     */
    private fun rows() = ((screens.top.onGetTemplate() as ListTemplate).singleList!!.items as List<*>).map { it as Row }

    private fun titles() = rows().map { it.title.toString() }

    /**
     * Polls for up to 30 seconds. Each round runs the work posted to the main looper and then
     * sleeps 50 ms so background loads can finish.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // `runCatching` keeps the timeout message readable even while the top screen shows no
            // list.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; shown: ${runCatching { titles() }.getOrNull()}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /**
     * The receiver lambda lets callers write `open { GROUPS }`. The row is matched on its Hebrew
     * title, and the looper is idled so the pushed screen becomes `screens.top`.
     */
    private fun open(label: StringKeys.() -> app.settings.LocalizedString) {
        rows().first { it.title.toString() == StringKeys.label().he }.onClickDelegate!!.sendClick(done)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theCarOpensGroupsLiveAndPlacesFromTheHome() {
        val uid = Backend.signedIn("car@crew.example")
        deviceOnline()
        val friend = backend.createAccount("friend-car@crew.example", "secret1", "Noa")
        backend.createGroup(uid, "Camp Alpha")
        val beta = backend.createGroup(uid, "Camp Beta")
        backend.addMember(beta, friend)
        // Noa is a member only of Camp Beta, so this location is expected to appear only once Beta
        // is the current group.
        backend.shareFrom(beta, friend, 32.1, 34.8)
        // A group-visible place in Beta. Its address is the text shown on the place row, and its
        // coordinates feed the navigation intent checked at the end.
        backend.items += buildJsonObject {
            put("id", "car-stage"); put("type", "location"); put("title", "Main stage"); put("owner_id", uid)
            put("visibility", "group"); put("group_id", beta); put("lat", 32.08); put("lng", 34.78); put("address", "Beach 1")
        }
        // The host binds the service, creates its session (which opens its first screen) and shows it.
        SessionController(CrewCarAppService().onCreateSession(), car, Intent()).moveToState(Lifecycle.State.CREATED)
        car.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
        val repository = (car.applicationContext as CrewApp).container.repository
        // The home order is asserted only after both groups have loaded.
        waitUntil("the groups") { repository.groups.value.size == 2 }
        assertEquals(listOf(StringKeys.PLACES.he, StringKeys.LIVE.he, StringKeys.GROUPS.he), titles())

        open { GROUPS }
        assertTrue(screens.top is GroupsScreen)
        assertEquals(listOf("Camp Alpha", "Camp Beta"), titles())
        (screens.top.onGetTemplate() as ListTemplate).singleList!!.onSelectedDelegate!!.sendSelected(1, done)
        waitUntil("Camp Beta to be the current group") { repository.currentGroupId.value == beta }
        // Index 1 is Camp Beta, because the list order is Alpha then Beta. Once Beta is current,
        // its row's single text line is the "active" label.
        assertEquals(StringKeys.ACTIVE.he, rows()[1].texts.single().toString())
        screens.pop()

        open { LIVE }
        assertTrue(screens.top is LiveScreen)
        // Waits for LiveScreen's own `loaded` flag as well, so the check does not pass on a list
        // that is still empty or half loaded.
        waitUntil("Noa's location") { (screens.top as LiveScreen).loaded && titles() == listOf("Noa") }
        assertEquals(StringKeys.LIVE_NOW.he, rows().single().texts.single().toString())
        screens.pop()

        open { PLACES }
        assertTrue(screens.top is NearbyItemsScreen)
        waitUntil("the saved place") { titles() == listOf("Main stage") }
        assertEquals("Beach 1", rows().single().texts.single().toString())
        rows().single().onClickDelegate!!.sendClick(done)
        ShadowLooper.idleMainLooper()
        // Clicking the place starts navigation to its coordinates, 32.08,34.78, in driving mode
        // `d`.
        assertEquals("google.navigation:q=32.08,34.78&mode=d", car.startCarAppIntents.last().data.toString())
    }
}
