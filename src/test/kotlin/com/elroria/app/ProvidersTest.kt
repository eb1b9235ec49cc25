/*
 * Drives the sign-in screen through a launched app for three providers, checking that each reaches
 * the synced-trip message. Each test calls launch() and closes the scenario with use. It waits for
 * a label before clicking it, then waits for the success text. Two of the tests then check the
 * backend's record of the account that signed in.
 */
package com.elroria.app

import android.content.Context
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import app.settings.StringResources
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Sign-in through Google, Apple and Telegram, from the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProvidersTest {
    /**
     * Taken from Backend.server when the test class is built; the assertions read accounts and
     * profiles from it once the UI flow is done.
     */
    private val backend = Backend.server

    /**
     * A compose rule with no activity of its own, so launch() supplies the activity and the rule
     * only finds, waits on and clicks nodes in it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun googleSignInUsesTheDevicesAccount() {
        // Set before launch, so it is already in place whenever the app reads it during this test.
        System.setProperty("crew.google.account", "festival.fan")
        launch().use {
            // Like a device whose Google account provider is Play services' (the stand-in), not the framework's.
            it.onActivity { a -> Shadow.extract<ShadowContextImpl>(a.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE) }
            // Waiting first keeps the click from running before the sign-in screen has composed
            // the button.
            compose.waitForText(StringResources.continueWithGoogleLabel)
            compose.click(StringResources.continueWithGoogleLabel)
            compose.waitForText(StringResources.tripSyncedMessage)
            // uidOf returns a nullable id, so the !! fails the test if sign-in made no account at
            // that address; assertNotNull then requires a profile for it.
            assertNotNull(backend.profile(backend.uidOf("festival.fan@google.example")!!))
        }
    }

    @Test
    fun appleSignInReachesTheOnboarding() {
        launch().use {
            compose.waitForText(StringResources.continueWithAppleLabel)
            compose.click(StringResources.continueWithAppleLabel)
            // Reaching this text is the only check for this provider; nothing is asserted on the
            // backend.
            compose.waitForText(StringResources.tripSyncedMessage)
        }
    }

    @Test
    fun telegramLoginRedirectSignsInTheTelegramAccount() {
        launch().use {
            compose.waitForText(StringResources.telegram)
            compose.click(StringResources.telegram)
            // Lets the click's effects settle before the login is followed.
            compose.waitForIdle()
            followTelegramLogin()
            compose.waitForText(StringResources.tripSyncedMessage)
            // Reads the signed-in user's id from the activity's session and checks that the
            // backend profile stored the linked id under linked_telegram_id; either !! fails the
            // test when no user or profile exists.
            assertEquals("777001", backend.profile(it.session().user.value!!.id)!!.string("linked_telegram_id"))
        }
    }
}
