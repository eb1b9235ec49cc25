/*
 * Checks that analytics sends no events until the user consents, and that once consent is set a
 * tab switch sends one screen_view event naming that screen. The test opens the wallet tab with no
 * consent, checks the recorded events are empty, then turns consent on through the app container
 * and opens places. Consent is turned off again in a finally block so it does not carry past this
 * test.
 */
package com.elroria.app

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Analytics as CrewApp wires it: nothing is sent without consent, screens are once it is given. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyticsConsentTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun screensAreSentOnlyWithConsent() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val analytics = FirebaseAnalytics.getInstance(context)
        // The instance comes from getInstance and is shared, so events from earlier tests are
        // cleared first.
        analytics.resetAnalyticsData()
        Backend.signedIn("consent@crew.example")
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.click(StringResources.wallet)
            compose.waitForIdle()
            // The wallet visit happened without consent, so nothing was recorded.
            assertTrue(analytics.events.isEmpty())
            val consent = (context as CrewApp).container.consent
            try {
                runBlocking { consent.setAnalyticsConsent(true) }
                compose.click(StringResources.places)
                compose.waitForIdle()
                // Each event is a pair of its name and an optional Bundle of parameters; only
                // screen views are kept.
                val screens = analytics.events.filter { e -> e.first == FirebaseAnalytics.Event.SCREEN_VIEW }
                // Only the screen opened after consent appears, proving the earlier wallet visit
                // was never sent.
                assertEquals(listOf("places"), screens.map { e -> e.second?.getString(FirebaseAnalytics.Param.SCREEN_NAME) })
            } finally {
                runBlocking { consent.setAnalyticsConsent(false) }
            }
        }
    }
}
