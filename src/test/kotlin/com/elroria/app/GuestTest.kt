/*
 * Drives the app's guest flow through Compose UI actions on Robolectric while seeding and reading
 * Backend.server in the same process. The festival and item helpers add JSON records to the
 * backend's lists before a test taps anything. enterFestival walks the guest path to a connected
 * festival, and awaitBackend polls until the app's writes show up on the backend side. The guest
 * id is read back from the app's "session" shared preferences, the same file the last test checks
 * for the guest mode flag.
 */
package com.elroria.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.assertIsNotEnabled
import app.norlavio.accountRequiredTitle
import app.norlavio.backToWelcomeLabel
import app.norlavio.connectToEventLabel
import app.norlavio.continueWithoutEvent
import app.norlavio.loadFailedMessage
import app.norlavio.moreOptionsLabel
import app.norlavio.sharedExpensesBody
import app.norlavio.signInLabel
import app.norlavio.signInOrSignUpLabel
import app.settings.StringResources
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.elroria.backend.guestDeviceFestival
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/** Guest mode from the sign-in screen: festivals and their items, the account gate, and becoming an account. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GuestTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun festival(id: String, name: String) {
        // Adds the festival only when no record has this id, so calling it again with a known id
        // leaves the catalogue, and the earlier name, unchanged.
        if (backend.festivals.none { it.string("id") == id }) {
            backend.festivals += buildJsonObject { put("id", id); put("name", name) }
        }
    }

    private fun item(id: String, type: String, title: String, festivalId: String) {
        // Unlike festival, there is no duplicate check here: a second call with the same id adds a
        // second record.
        backend.items += buildJsonObject { put("id", id); put("type", type); put("title", title); put("festival_id", festivalId) }
    }

    /** Waits until [condition] holds, letting the app's main thread run meanwhile. */
    private fun awaitBackend(condition: () -> Boolean) = compose.waitUntil(30_000) { compose.waitForIdle(); condition() }

    /** Enters as a guest and connects to festival [id], named [name]; returns the guest id, once the backend knows it. */
    private fun enterFestival(id: String, name: String): String {
        compose.click(StringResources.guest)
        // The catalogue loads asynchronously after choosing guest, so the festival's name must
        // appear before it can be scrolled to and picked.
        compose.waitForText(name)
        compose.onNodeWithText(name).performScrollTo().performClick()
        compose.click(connectToEventLabel)
        // The app must have stored guestDeviceId by the time the connect click returns; if it has
        // not, !! throws and the test fails here rather than waiting.
        val guestId = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("session", Context.MODE_PRIVATE)
            .getString("guestDeviceId", null)!!
        // guests() maps guest id to festival id; the test waits for the connection to reach the
        // backend before handing the id back.
        awaitBackend { backend.guests()[guestId] == id }
        return guestId
    }

    @Test
    fun guestPicksAFestivalAndSeesItsItems() {
        festival("f-desert", "Desert Lights")
        item("i-stage", "location", "Main Stage", "f-desert")
        item("i-set", "event", "Opening set", "f-desert")
        enterFestival("f-desert", "Desert Lights")
        compose.waitForText("Main Stage")
        // The event item is absent from the tab shown after connecting; it appears only once the
        // events tab is chosen.
        compose.onNodeWithText("Opening set").assertDoesNotExist()
        compose.click(StringResources.events)
        compose.waitForText("Opening set")
    }

    @Test
    @Config(shadows = [DeviceMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
    fun aGuestDeviceIsRegisteredForTheFestivalItPicks() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The app's Firebase project, as google-services.json gives it on a device.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("crew").setApiKey("stand-in").build())
        }
        festival("f-push", "Push Fest")
        enterFestival("f-push", "Push Fest")
        // Passes once the backend has recorded DeviceMessaging.TOKEN against the festival the
        // guest connected to.
        awaitBackend { backend.guestDeviceFestival(DeviceMessaging.TOKEN) == "f-push" }
    }

    @Test
    fun guestWhoSignsUpBringsTheFestivalToTheAccount() {
        festival("f-coast", "Coast Fest")
        val guestId = enterFestival("f-coast", "Coast Fest")
        compose.click(signInLabel)
        compose.type(StringResources.email, "guest.convert@crew.example")
        compose.type(StringResources.password, "secret1")
        compose.click(StringResources.continueAction)
        // uidOf gives null until the account exists, so ?.let with == true keeps polling instead
        // of failing, then waits for f-coast among that account's festivals.
        awaitBackend { backend.uidOf("guest.convert@crew.example")?.let { "f-coast" in backend.userFestivals(it) } == true }
        // After the sign-up the guest record is gone, so the festival is now held only by the
        // account.
        assertTrue(guestId !in backend.guests())
        compose.waitForText(StringResources.tripSyncedMessage)
    }

    @Test
    fun addingContentAsAGuestAsksForAnAccount() {
        compose.click(StringResources.guest)
        compose.waitForText(continueWithoutEvent)
        compose.click(continueWithoutEvent)
        // Without a festival the guest still reaches the home tabs; places must show before its
        // add button is tapped.
        compose.waitForText(StringResources.places)
        compose.onNodeWithContentDescription(StringResources.addAlt.he).performClick()
        // Tapping add as a guest opens the account prompt instead of a create form.
        compose.waitForText(accountRequiredTitle)
        compose.click(signInOrSignUpLabel)
        compose.waitForText(StringResources.continueAction)
    }

    @Test
    fun theWalletNeedsAnAccount() {
        compose.click(StringResources.guest)
        compose.waitForText(continueWithoutEvent)
        compose.click(continueWithoutEvent)
        compose.waitForText(StringResources.wallet)
        compose.click(StringResources.wallet)
        compose.waitForText(sharedExpensesBody)
    }

    @Test
    fun aFestivalGoneFromTheCatalogueShowsTheLoadFailure() {
        festival("f-gone", "Gone Fest")
        enterFestival("f-gone", "Gone Fest")
        // Removed after connecting, so only later loads of the festival find it missing.
        backend.festivals.removeAll { it.string("id") == "f-gone" }
        // A load begun before the removal may still end after the tab's own; each tab choice loads again.
        compose.waitUntil(30_000) {
            // The matcher takes only the clickable events node, not other text carrying the same
            // words; OnClick is sent as a semantics action on every poll.
            compose.onNode(hasText(StringResources.events.he) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForIdle()
            compose.onAllNodesWithText(loadFailedMessage.he).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun connectWaitsForAFestivalToBePicked() {
        festival("f-wait", "Wait Fest")
        compose.click(StringResources.guest)
        compose.waitForText("Wait Fest")
        compose.onNodeWithText(connectToEventLabel.he).assertIsNotEnabled()
    }

    @Test
    fun backToTheWelcomeScreenLeavesGuestMode() {
        compose.click(StringResources.guest)
        compose.click(continueWithoutEvent)
        compose.onNodeWithContentDescription(moreOptionsLabel.he).performClick()
        compose.click(backToWelcomeLabel)
        compose.waitForText(StringResources.continueAction)
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("session", Context.MODE_PRIVATE)
        // getBoolean defaults to false, so a removed key passes as well as a stored false.
        assertFalse(prefs.getBoolean("guestModeActive", false))
    }
}
