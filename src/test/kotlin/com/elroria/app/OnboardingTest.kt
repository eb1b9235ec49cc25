/*
 * Runs the onboarding after a first sign-in, from launch, for accounts created with an empty name.
 * throughProfile drives the shared steps up to the start options. Each test then takes one branch:
 * a new group with a festival, joining by code, or a solo festival. waitForHome checks that the
 * backend profile and the app session both report the user as onboarded and that the start screen
 * has closed. withFestival adds a festival to the shared catalogue only for the length of one
 * test. The last test checks the rejected inputs: a blank name, an unknown code, and finishing
 * solo without a festival.
 */
package com.elroria.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.settings.StringResources
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The onboarding after the first sign-in (a profile not onboarded), from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class OnboardingTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Past the promo slides and the profile, to the group choice. */
    private fun throughProfile(name: String, phone: String = "", country: String? = null) {
        compose.waitForText(StringResources.tripSyncedMessage)
        // The first continue leaves the promo slides and reaches the profile form.
        compose.click(StringResources.continueAction)
        compose.type(StringResources.name, name)
        // Changes the country by tapping the default "+972" entry and then the entry whose text
        // contains the country code followed by " +".
        if (country != null) {
            compose.onNodeWithText("+972", substring = true).performClick()
            compose.onNodeWithText("$country +", substring = true).performClick()
        }
        // The phone is optional. It is left out when empty.
        if (phone.isNotEmpty()) compose.type(StringResources.phoneNumber, phone)
        compose.click(StringResources.continueAction)
        // The start options are the group choice that the tests continue from.
        compose.waitForText(StringResources.startOptionsTitle)
    }

    /** Seeds the festival catalogue for [block] only: the backend stand-in is shared by the test classes. */
    private fun withFestival(id: String, name: String, block: () -> Unit) {
        val festival = buildJsonObject { put("id", id); put("name", name) }
        // The finally removes the equal object again even when the block fails, so other tests on
        // the same backend never see the festival.
        backend.festivals += festival
        try { block() } finally { backend.festivals -= festival }
    }

    /**
     * True only when the profile exists and its "onboarded" field is JSON true. A missing profile
     * or field counts as false.
     */
    private fun onboarded(uid: String) = backend.profile(uid)?.get("onboarded")?.jsonPrimitive?.boolean == true

    /** The onboarding is gone and the session holds the onboarded profile. */
    private fun waitForHome(uid: String, scenario: androidx.test.core.app.ActivityScenario<MainActivity>) {
        // The spinner of the busy button keeps the clock running: the main looper is idled by hand.
        compose.waitUntil(30_000) {
            // Moves the main looper 1 s forward on each poll, so posted and delayed work runs.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            // The backend profile and the app session must both report the user as onboarded.
            onboarded(uid) && scenario.session().user.value?.onboarded == true
        }
        // After that, the start options must be gone from the screen.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(StringResources.startOptionsTitle.he).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun createAGroupWithAFestival() = withFestival("fest-c", "Midsummer") {
        // The empty name is what makes the app show onboarding for this account.
        val uid = Backend.signedIn("new-create@crew.example", name = "")
        launch().use {
            // With GB picked, "07700 900123" is stored as +447700900123: the leading zero and the
            // space are dropped and +44 is put in front.
            throughProfile("Noa", "07700 900123", country = "GB")
            assertEquals("Noa", backend.profile(uid)!!.string("display_name"))
            assertEquals("+447700900123", backend.profile(uid)!!.string("phone"))
            compose.click(StringResources.createGroup)
            // The group-name step has a single text field, so matching on the set-text action
            // finds it.
            compose.onNode(hasSetTextAction()).performTextInput("Tent A")
            compose.waitForText("Midsummer")
            compose.onNodeWithText("Midsummer").performClick()
            compose.click(StringResources.continueAction)
            waitForHome(uid, it)
            val group = backend.groupsOf(uid).single()
            assertEquals("Tent A", group.string("name"))
            // Exactly the picked festival is linked to the new group.
            assertEquals(listOf("fest-c"), backend.groupFestivals(group.string("id")))
            compose.waitForText("Tent A")
        }
    }

    @Test
    fun joinAGroupByCode() {
        val admin = backend.createAccount("host-onb@crew.example", "secret1", "Host")
        val gid = backend.createGroup(admin, "Camp")
        // Approval is turned off, so the join completes without the host having to accept it.
        backend.requireApproval(gid, false)
        val code = backend.groupsOf(admin).single().string("join_code")
        val uid = Backend.signedIn("new-join@crew.example", name = "")
        launch().use {
            throughProfile("Lior")
            compose.click(StringResources.joinGroup)
            // The code is typed in lower case. The join succeeds only if the case of the code does
            // not matter along the way.
            compose.onNode(hasSetTextAction()).performTextInput(code.lowercase())
            compose.click(StringResources.continueAction)
            waitForHome(uid, it)
            // The new user must be in the group's member list on the backend.
            assertTrue(backend.members(gid).any { m -> m.string("user_id") == uid })
            compose.waitForText("Camp")
        }
    }

    @Test
    fun soloFestivalConnectsTheUser() = withFestival("fest-s", "Dunes") {
        val uid = Backend.signedIn("new-solo@crew.example", name = "")
        launch().use {
            throughProfile("Maya")
            compose.click(StringResources.soloFestivalOption)
            compose.waitForText("Dunes")
            compose.onNodeWithText("Dunes").performClick()
            compose.click(StringResources.finishAction)
            waitForHome(uid, it)
            assertTrue("fest-s" in backend.userFestivals(uid))
            // Besides the backend link, the session's current festival is set to the one picked.
            assertEquals("fest-s", it.session().currentFestivalId.value)
        }
    }

    @Test
    fun wrongInputShowsTheCodesOwnMessages() {
        val uid = Backend.signedIn("new-wrong@crew.example", name = "")
        launch().use {
            compose.waitForText(StringResources.tripSyncedMessage)
            compose.click(StringResources.continueAction)
            // An empty name leaves the profile's button off.
            compose.type(StringResources.name, "   ")
            // With the name blank, the last node with the continue text must be disabled.
            compose.onAllNodesWithText(StringResources.continueAction.he).onLast().assertIsNotEnabled()
            compose.type(StringResources.name, "Tal")
            compose.click(StringResources.continueAction)
            compose.waitForText(StringResources.startOptionsTitle)
            // An unknown code shows the backend's message; going back drops it.
            compose.click(StringResources.joinGroup)
            compose.onNode(hasSetTextAction()).performTextInput("QQQQ")
            compose.click(StringResources.continueAction)
            // The message text comes from the backend's answer, not from the app's strings.
            compose.waitForText("No group with this code")
            compose.click(StringResources.back)
            compose.waitForText(StringResources.startOptionsTitle)
            compose.click(StringResources.joinGroup)
            // Going back and opening the join step again shows no old error.
            assertEquals(0, compose.onAllNodesWithTextCount("No group with this code"))
            // Alone without a festival picked, finishing does nothing.
            compose.click(StringResources.back)
            compose.click(StringResources.soloFestivalOption)
            // Finishing without a festival picked is ignored: the solo screen stays and the
            // profile stays not onboarded.
            compose.click(StringResources.finishAction)
            compose.waitForIdle()
            compose.waitForText(StringResources.soloFestivalTitle)
            assertTrue(!onboarded(uid))
        }
    }
}
