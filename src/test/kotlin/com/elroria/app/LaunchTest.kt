package com.elroria.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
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
    init {
        Backend.server
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsSignedOutOnTheSignInScreen() {
        println("api url at test: " + System.getProperty("crew.api.url"))
        compose.onNodeWithText(StringResources.email.he).assertIsDisplayed()
        compose.onNodeWithText(StringResources.continueAction.he).assertIsDisplayed()
    }
}
