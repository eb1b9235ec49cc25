/*
 * Starts the app with a session already signed in through Backend.signedIn and checks that it
 * opens on the home. It also signs out through the account button and checks that the backend
 * recorded the logout and the sign-in screen came back.
 */
package com.elroria.app

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import app.settings.StringResources
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A session left from the last run, and signing out of it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SessionTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun signedInUserStartsStraightOnTheHome() {
        Backend.signedIn("restore@crew.example")
        launch().use {
            // The wallet text marks the home screen, and the account button shows that a user is
            // signed in.
            compose.waitForText(StringResources.wallet)
            compose.onNodeWithContentDescription(StringResources.account.he).assertExists()
        }
    }

    @Test
    fun signOutTellsTheBackendAndReturnsToSignIn() {
        val uid = Backend.signedIn("leaving@crew.example")
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.onNodeWithContentDescription(StringResources.account.he).performClick()
            compose.click(StringResources.logOut)
            // The forgot-password text marks the sign-in screen again.
            compose.waitForText(StringResources.forgotPassword)
            // The last entry of loggedOut must be this user's uid.
            assertEquals(uid, backend.loggedOut.last())
        }
    }
}
