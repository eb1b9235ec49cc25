/*
 * Checks that a plain launch with nobody signed in opens on the sign-in screen, identified by its
 * email field and continue button.
 */
package com.elroria.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.settings.StringResources
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherIntentStartsSignedOutOnTheSignInScreen() {
        // Reads Backend.server and discards the value; unlike the other tests, no account is
        // signed in before launch.
        Backend.server
        launch().use {
            compose.waitForText(StringResources.email)
            compose.onNodeWithText(StringResources.continueAction.he).assertIsDisplayed()
        }
    }
}
