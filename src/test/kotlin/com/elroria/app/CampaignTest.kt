package com.elroria.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.campaign.orderSentLabel
import com.elroria.backend.campaignOrders
import com.elroria.backend.campaigns
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Campaign orders: the drawer a campaign link opens, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
class CampaignTest {
    /**
     * The backend is shared for the JVM, so its campaign list may already hold this campaign.
     */
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Amounts are in minor units: the bag price 1250 shows as 12.50, and the large size adds 500.
     */
    private val ice = Json.parseToJsonElement("""
        {"id":"ice","drawer":{"title":"Ice delivery","headline":"Cold drinks to your tent","components":[
          {"type":"stepper","id":"qty","label":"Bags","min":1,"max":5,"default_value":1},
          {"type":"options","id":"size","label":"Size","choices":[
            {"id":"s","label":"Small","price_amount":0,"currency":"ILS"},
            {"id":"l","label":"Large","price_amount":500,"currency":"ILS"}]},
          {"type":"price","id":"p","label":"Bag price","unit_amount":1250,"currency":"ILS","qty_component_id":"qty"},
          {"type":"text","text":"Delivered before noon"},
          {"type":"submit","label":"Order now"}]}}
    """) as JsonObject

    @Test
    fun campaignLinkOpensTheDrawerAndSendsTheOrder() {
        // Added only once, since the campaign list outlives this test.
        if (backend.campaigns.none { it == ice }) backend.campaigns += ice
        val uid = Backend.signedIn("ice@crew.example")
        backend.createGroup(uid, "Crew")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("crew://campaign?id=ice"))
            .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)
        launch(link).use {
            compose.waitForText("Ice delivery")
            compose.waitForText("Delivered before noon")
            // The stepper's + is the last button beside its label: 1 bag becomes 3.
            repeat(2) { compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Bags"))).onLast().performClick() }
            compose.onNodeWithText("Large").performClick()
            // The price line follows the stepper's quantity: 3 × 1250 = 3750, shown as 37.50.
            compose.waitForText("37.50")
            // The total adds the large size's 500 once: 3750 + 500 = 4250, shown as 42.50.
            compose.waitForText("42.50")
            compose.onNodeWithText("Order now").performClick()
            compose.waitForText(orderSentLabel)
        }
        // single throws unless exactly one stored order has this user's id.
        val order = backend.campaignOrders().single { it.string("user_id") == uid }
        // Values are stored as strings keyed by component id: the stepper's quantity and the
        // chosen option's id.
        assertEquals("""{"qty":"3","size":"l"}""", order["values"].toString())
        // The total sent in minor units matches the 42.50 shown before ordering.
        assertEquals("4250", order.string("total_amount"))
    }
}
