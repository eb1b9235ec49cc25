/*
 * Checks that once analytics consent is given, the signed-in user's uid is set as the analytics
 * user id. Consent is turned on before launch, and after the home shows, the test waits until the
 * analytics userId matches the uid the backend gave the account.
 */
package com.elroria.app

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** With consent, the analytics sinks know the signed-in user by id (CrewApp's ConfigCollector). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyticsUserTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theSignedInUsersIdGoesToAnalyticsWithConsent() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val analytics = FirebaseAnalytics.getInstance(context)
        val uid = Backend.signedIn("consent.user@crew.example")
        val consent = (context as CrewApp).container.consent
        // Set before launch, so the user id is passed on without any consent change during the
        // run.
        runBlocking { consent.setAnalyticsConsent(true) }
        launch().use {
            compose.waitForText(StringResources.wallet)
            // The id may be set after the home shows, so it polls rather than asserting once.
            compose.waitUntil(30_000) { analytics.userId == uid }
        }
    }
}
