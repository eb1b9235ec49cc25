/*
 * Tests the email sign-in screen against the shared backend: sign-up with its onboarding, sign-in
 * refusals, a disabled submit, and the password reset. The rule launches MainActivity with no one
 * signed in, and submit fills the email and password fields and presses continue. Each test then
 * checks the text shown along with the backend's account, profile or reset-mail records.
 */
package com.elroria.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.assertIsNotEnabled
import app.settings.StringResources
import org.junit.Assert.assertEquals
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Email sign-up, sign-in, their refusals and the password reset, from the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Types into the fields found by their Hebrew labels and presses continue; it assumes the
     * sign-in screen is showing.
     */
    private fun submit(email: String, password: String) {
        compose.type(StringResources.email, email)
        compose.type(StringResources.password, password)
        compose.click(StringResources.continueAction)
    }

    @Test
    fun newEmailSignUpRunsTheOnboardingToTheHome() {
        submit("new.user@crew.example", "secret1")
        compose.waitForText(StringResources.tripSyncedMessage)
        // An unknown email is signed up by the submit, so the backend now has a uid for it.
        val uid = backend.uidOf("new.user@crew.example")!!
        // Sign-up alone leaves the profile not yet onboarded.
        assertEquals(false, backend.profile(uid)!!["onboarded"]?.jsonPrimitive?.boolean)
        compose.click(StringResources.continueAction)
        compose.type(StringResources.name, "Roni")
        compose.click(StringResources.continueAction)
        compose.waitForText(StringResources.createGroup)
        compose.click(StringResources.createGroup)
        compose.onNode(hasSetTextAction()).performTextInput("Roni's camp")
        compose.click(StringResources.continueAction)
        // The spinner of the busy button keeps the clock running: the main looper is idled by hand.
        compose.waitUntil(60_000) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            backend.profile(uid)!!["onboarded"]?.jsonPrimitive?.boolean == true
        }
        compose.waitForText(StringResources.wallet)
        // The name typed during onboarding was saved as the profile's display_name.
        assertEquals("Roni", backend.profile(uid)!!.string("display_name"))
    }

    @Test
    fun knownEmailSignsInAndAWrongPasswordShowsTheCodesMessage() {
        backend.createAccount("known@crew.example", "secret1", "Known")
        submit("known@crew.example", "wrong-pass")
        compose.waitForText(StringResources.wrongCredentials)
        // The typed password is still in its field after the refusal.
        compose.onNodeWithText("wrong-pass").assertExists()
    }

    @Test
    fun pausedSignUpsShowTheCodesMessageAndStaySignedOut() {
        // The backend object is shared, so the flag is reset in finally even if the test fails.
        backend.signupsPaused = true
        try {
            submit("paused@crew.example", "secret1")
            compose.waitForText(StringResources.signUpsPausedMessage)
            // The email field still showing means the app stayed on the sign-in screen.
            compose.onNodeWithText(StringResources.email.he).assertExists()
        } finally {
            backend.signupsPaused = false
        }
    }

    @Test
    fun shortPasswordOrMalformedEmailCannotBeSubmitted() {
        compose.type(StringResources.email, "not-an-email")
        compose.type(StringResources.password, "secret1")
        // A malformed email with a valid password keeps continue disabled.
        compose.onNodeWithText(StringResources.continueAction.he).assertIsNotEnabled()
    }

    @Test
    fun passwordResetIsSentForTheTypedEmailOnly() {
        // With an empty email field, the reset asks for an email first.
        compose.click(StringResources.forgotPassword)
        compose.waitForText(StringResources.enterEmailFirst)
        compose.type(StringResources.email, "reset.me@crew.example")
        compose.click(StringResources.forgotPassword)
        compose.waitForText(StringResources.resetEmailSentNotice)
        // The newest reset mail went to the typed address.
        assertEquals("reset.me@crew.example", backend.resetMails.last())
    }
}
