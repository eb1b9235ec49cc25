/*
 * Drives the places tab from launch against Backend.server. It covers the group and personal lists
 * with their tag and personal filters, the mini map above the grid that opens the live map, and
 * creating places and contacts with points picked through the DeviceGeocoder shadow. It also
 * covers sharing to one or two groups, editing, deleting, tagging, and importing device contacts
 * from a fake contacts provider. Items are seeded on the backend as raw JSON and read back by
 * title to check what the app sent. Each wait polls either the backend or the semantics tree, and
 * where the app finishes work on the main looper the loop idles the looper first.
 */
package com.elroria.app

import android.app.Application
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import app.feature.items.coordinatesRequired
import app.settings.LocalizedString
import app.settings.StringResources
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import home.SheetKey
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Places and contacts: the places tab, create, detail, share and tags, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp", shadows = [DeviceGeocoder::class])
class PlacesTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * With no group the item is personal and has no group fields. Otherwise it gets group_id and a
     * one-element group_ids. Every item has the address "Beach 1", which the detail test waits
     * for.
     */
    private fun place(id: String, owner: String, title: String, group: String?, tags: List<String> = emptyList(), type: String = "location", lat: Double = 32.08, lng: Double = 34.78) =
        buildJsonObject {
            put("id", id); put("type", type); put("title", title); put("owner_id", owner)
            put("visibility", if (group == null) "personal" else "group")
            if (group != null) { put("group_id", group); put("group_ids", JsonArray(listOf(JsonPrimitive(group)))) }
            put("tags", JsonArray(tags.map(::JsonPrimitive)))
            put("lat", lat); put("lng", lng); put("address", "Beach 1")
        }

    /**
     * Looks an item up by title while holding the items lock, so the scan does not overlap a
     * change made under the same lock.
     */
    private fun item(title: String): JsonObject? = synchronized(backend.items) { backend.items.firstOrNull { it.string("title") == title } }

    /**
     * Content descriptions are matched by their Hebrew text.
     */
    private fun clickDescribed(label: LocalizedString) = compose.onNodeWithContentDescription(label.he).performClick()

    /**
     * Scrolls the field into view before typing, since form fields can lie below the 900dp screen.
     */
    private fun typeInto(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    /** Picks the point of the address search's answer [place] for [query] on the form's map. */
    private fun pickOnMap(query: String, place: String) {
        // The point of the chosen answer becomes the form's coordinates and address. The create
        // test asserts 32.1, 34.8 and "Shore 5".
        compose.onNodeWithText(StringResources.pickOnMap.he).performScrollTo().performClick()
        typeInto(app.map.searchAddressLabel.he, query)
        compose.waitForText(place)
        compose.onNodeWithText(place).performClick()
        // Takes the last node with the confirm text, since the text can appear more than once.
        compose.onAllNodesWithText(app.map.confirmLabel.he).onLast().performClick()
        compose.waitForText(StringResources.locationPickedOnMap)
    }

    /** Opens the places tab from the bottom bar. */
    private fun openPlaces() {
        // Waits on the LocalizedString, then clicks its Hebrew text.
        compose.waitForText(StringResources.places)
        compose.onNodeWithText(StringResources.places.he).performClick()
    }

    /**
     * Waits until no node carries the text, so a tile that disappears only after a recomposition
     * still passes.
     */
    private fun gone(text: String) = compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun placesTabShowsTheGroupsAndPersonalPlacesWithTabsAndTags() {
        val uid = Backend.signedIn("places-tab@crew.example")
        val g = backend.createGroup(uid, "Camp")
        backend.addMember(g, backend.createAccount("places-mate@crew.example", "secret1", "Mate"))
        // Seeds three group items (two places and a contact) and one personal place. Tags "Music"
        // and "Food" drive the filters below.
        backend.items += listOf(place("pl-p1", uid, "Stage", g, listOf("Music")), place("pl-p2", uid, "Food court", g, listOf("Food")),
            place("pl-p3", uid, "My tent", null), place("pl-c1", uid, "Medic", g, type = "contact"))
        launch().use {
            openPlaces()
            listOf("Stage", "Food court", "My tent", "Medic").forEach(compose::waitForText)
            // One added elsewhere shows after a pull to refresh.
            synchronized(backend.items) { backend.items += place("pl-p4", uid, "Showers", g) }
            // A swipe down of 500 px from the Stage tile's centre pulls to refresh.
            compose.onNodeWithContentDescription("Stage").performTouchInput { swipeDown(centerY, centerY + 500f) }
            compose.waitForText("Showers")
            // Tapping the "Food" tag hides the Music-tagged Stage and keeps Food court.
            compose.onNodeWithText("Food").performClick()
            gone("Stage")
            compose.onNodeWithText("Food court").assertExists()
            // Tapping "Food" a second time clears the filter. The personal tab then hides the
            // group contact and keeps the personal tent.
            compose.onNodeWithText("Food").performClick()
            compose.onNodeWithText(StringResources.personalLabel.he).performClick()
            gone("Medic")
            compose.onNodeWithText("My tent").assertExists()
        }
    }

    @Test
    fun theMiniMapShowsTheGroupsPlacesAboveTheGridAndOpensTheLiveMap() {
        val uid = Backend.signedIn("places-map@crew.example")
        val g = backend.createGroup(uid, "Camp")
        backend.items += listOf(place("pl-m1", uid, "Stage", g, lat = 32.07, lng = 34.78), place("pl-m2", uid, "Gate", g, lat = 32.05, lng = 34.76))
        launch().use {
            openPlaces()
            compose.waitForText("Gate")
            compose.waitUntil(30_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // Idles the main looper while waiting until both seeded points are markers on the
                // shown maps.
                markers().containsAll(listOf(32.07 to 34.78, 32.05 to 34.76))
            }
            // The map stands above the tiles.
            val map = maps().single()
            // The map's position in the window. Its bottom edge must not go below the top of the
            // Gate tile.
            val at = IntArray(2).also(map::getLocationInWindow)
            assertTrue(at[1] + map.height <= compose.onNodeWithContentDescription("Gate").fetchSemanticsNode().boundsInWindow.top)
            // Its open button (the only control there without a text or a label) opens the live map.
            compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .single { n -> SemanticsProperties.Text !in n.config && SemanticsProperties.ContentDescription !in n.config && n.boundsInWindow.top < at[1] + map.height }
                .let { compose.onNode(SemanticsMatcher("the map's open button") { n -> n.id == it.id }).performClick() }
            // The click on the map's unlabelled button must open the live map sheet.
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.LIVE_MAP }
        }
    }

    @Test
    fun createALocationWithAPointAndAGroupThenAContact() {
        val uid = Backend.signedIn("places-create@crew.example")
        val g = backend.createGroup(uid, "Camp")
        // The geocoder answers "shore" with Shore 5 at 32.1, 34.8.
        DeviceGeocoder.places += DeviceGeocoder.place("Shore 5", 32.1, 34.8)
        launch().use {
            openPlaces()
            compose.waitForText(StringResources.addPlace)
            clickDescribed(StringResources.addPlace)
            typeInto(StringResources.name.he, "Beach bar")
            // No point yet: the code's own message, and no save.
            compose.waitForText(coordinatesRequired)
            // The save button stays disabled until a point is picked.
            compose.onNodeWithContentDescription(StringResources.save.he).assertIsNotEnabled()
            typeInto(StringResources.phoneNumber.he, "03-555")
            pickOnMap("shore", "Shore 5")
            // The first switch is Camp's, the user's only group. Turning it on gives the saved
            // item group_id g.
            compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
            // The form's last field is the icon; the tile shows it.
            compose.onAllNodes(hasSetTextAction()).onLast().performScrollTo().performTextInput("ticket")
            clickDescribed(StringResources.save)
            compose.waitUntil(30_000) { item("Beach bar") != null }
            val saved = item("Beach bar")!!
            // string reads numbers as their text, so the latitude compares as "32.1". The address
            // is the geocoder answer's name.
            assertEquals(listOf("location", uid, g, "32.1", "34.8", "Shore 5", "03-555", "ticket"),
                listOf("type", "owner_id", "group_id", "lat", "lng", "address", "phone", "icon").map(saved::string))
            compose.waitForText("Beach bar")
            // "ticket" must also appear in a node that is not a text field, which is the tile.
            compose.onNode(hasText("ticket") and !hasSetTextAction()).assertExists()

            clickDescribed(StringResources.newContact)
            typeInto(StringResources.name.he, "First aid")
            typeInto(StringResources.phoneNumber.he, "+972 50-123")
            clickDescribed(StringResources.save)
            compose.waitUntil(30_000) { item("First aid") != null }
            // The contact is saved as personal with the phone as typed, since no group switch was
            // touched.
            assertEquals(listOf("contact", "+972 50-123", "personal"), listOf("type", "phone", "visibility").map(item("First aid")!!::string))
            compose.waitForText("First aid")
            // The contact's detail calls and writes to its number.
            compose.onNodeWithContentDescription("First aid").performClick()
            compose.waitForText(StringResources.call)
            val started = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            // Clicks call and then chat, popping one intent after each. Both URIs carry the number
            // with its space and dash removed: +97250123.
            assertEquals(listOf("tel:+97250123", "smsto:+97250123"), listOf(StringResources.call, i18n.Strings.chatLabel).map { clickDescribed(it); started.nextStartedActivity.dataString })
        }
    }

    @Test
    fun aLocationAddedWithTwoGroupsTickedIsSharedWithBoth() {
        val uid = Backend.signedIn("places-two-groups@crew.example")
        val camp = backend.createGroup(uid, "Camp")
        val lake = backend.createGroup(uid, "Lake")
        // The geocoder answers "harbor" with Harbor 9 at 32.2, 34.9.
        DeviceGeocoder.places += DeviceGeocoder.place("Harbor 9", 32.2, 34.9)
        launch().use {
            openPlaces()
            compose.waitForText(StringResources.addPlace)
            clickDescribed(StringResources.addPlace)
            typeInto(StringResources.name.he, "Boat dock")
            pickOnMap("harbor", "Harbor 9")
            // Both groups' switches are ticked.
            compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
            compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
            clickDescribed(StringResources.save)
            // The share follows the creation on the app's main thread.
            fun groups() = (item("Boat dock")?.get("group_ids") as? JsonArray)?.map { (it as JsonPrimitive).content }?.toSet()
            // Idles the main looper until group_ids holds two ids.
            compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); groups()?.size == 2 }
            assertEquals(setOf(camp, lake), groups())
        }
    }

    @Test
    fun detailNavigatesEditsAndDeletes() {
        val uid = Backend.signedIn("places-detail@crew.example")
        val g = backend.createGroup(uid, "Camp")
        backend.items += place("pl-d1", uid, "Stage", g)
        launch().use {
            openPlaces()
            compose.waitForText("Stage")
            compose.onNodeWithContentDescription("Stage").performClick()
            // The detail page shows the seeded address.
            compose.waitForText("Beach 1")
            clickDescribed(StringResources.maps)
            val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            // The maps action prints 32.08, 34.78 to six decimals in a maps search URL.
            assertEquals("https://www.google.com/maps/search/?api=1&query=32.080000,34.780000", started.dataString)
            clickDescribed(StringResources.edit)
            // Waits for the edit form's text field that holds "Stage", then replaces the text in
            // the first such field.
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction() and hasText("Stage")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction() and hasText("Stage")).onFirst().performTextReplacement("Main stage")
            clickDescribed(StringResources.save)
            compose.waitUntil(30_000) { item("Main stage") != null }
            compose.waitForText("Main stage")

            compose.onNodeWithContentDescription("Main stage").performClick()
            clickDescribed(StringResources.edit)
            // The first delete control opens the confirmation. The last one, in the dialog,
            // confirms it.
            compose.waitUntil(30_000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(StringResources.delete.he)).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(StringResources.delete.he)).onFirst().performScrollTo().performClick()
            compose.waitForText(i18n.Strings.deleteLocationMessage)
            compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(StringResources.delete.he)).onLast().performClick()
            // The item is gone from the backend first, and then from the screen.
            compose.waitUntil(30_000) { item("Main stage") == null }
            gone("Main stage")
        }
    }

    @Test
    fun shareToAGroupMakePersonalAndSetTags() {
        val uid = Backend.signedIn("places-share@crew.example")
        val g = backend.createGroup(uid, "Camp")
        // A personal item, so the first switch in the edit form shares it.
        backend.items += place("pl-s1", uid, "Tent", null)
        launch().use {
            openPlaces()
            compose.waitForText("Tent")
            compose.onNodeWithContentDescription("Tent").performClick()
            clickDescribed(StringResources.edit)
            compose.waitUntil(30_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
            // The first switch shares the tent to Camp. group_ids must become exactly [g].
            compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
            compose.waitUntil(30_000) { item("Tent")?.get("group_ids") == JsonArray(listOf(JsonPrimitive(g))) }
            // The backend answers before the app shows it: the switch is clicked again once it is on.
            compose.waitUntil(30_000) { compose.onAllNodes(isToggleable() and androidx.compose.ui.test.isOn()).fetchSemanticsNodes().isNotEmpty() }
            // A second click on the same switch makes the item personal again.
            compose.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
            compose.waitUntil(30_000) { item("Tent")?.string("visibility") == "personal" }
            // The group_id field is removed, not left pointing at Camp.
            assertTrue(item("Tent")!!["group_id"] == null)
            compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(StringResources.close.he)).onFirst().performClick()

            // A long press selects the tile, and the pick-items action opens the tag editing.
            compose.onNodeWithContentDescription("Tent").performTouchInput { longClick() }
            clickDescribed(StringResources.pickItemsTitle)
            // Comma-separated input becomes separate tags, trimmed and kept in order: Food, Night.
            compose.onAllNodes(hasSetTextAction() and hasText("Tent")).onLast().performTextInput("Food, Night")
            compose.onAllNodesWithText(StringResources.done.he).onLast().performClick()
            compose.waitUntil(30_000) { item("Tent")?.get("tags") == JsonArray(listOf(JsonPrimitive("Food"), JsonPrimitive("Night"))) }
        }
    }
    /** The device's contacts, two with a phone each, as the contacts provider serves them. */
    class DeviceContacts : android.content.ContentProvider() {
        /**
         * query ignores the URI, selection, arguments and sort order, and always returns the same
         * two rows. Each row holds an id, a name and a number, in the projection's column order.
         * MatrixCursor.addRow throws when the row's length differs from the column count, so a
         * query must ask for exactly three columns. The write methods change nothing.
         */
        override fun onCreate() = true
        override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            android.database.MatrixCursor(projection).apply {
                addRow(arrayOf<Any>(1L, "Ariel", "050-111")); addRow(arrayOf<Any>(2L, "Noa", "050-222"))
            }
        override fun getType(uri: android.net.Uri): String? = null
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun importTwoDeviceContactsAtOnce() {
        Backend.signedIn("places-import@crew.example")
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // reach it.
        org.robolectric.Robolectric.setupContentProvider(DeviceContacts::class.java, android.provider.ContactsContract.AUTHORITY)
        // Grants READ_CONTACTS, so the contact picker can list the device's contacts.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        launch().use {
            openPlaces()
            compose.waitForText(StringResources.newContact)
            clickDescribed(StringResources.newContact)
            compose.onNodeWithText(app.feature.items.chooseContactsTitle.he).performScrollTo().performClick()
            compose.waitForText("Noa")
            // The first and last switches tick both contacts.
            compose.onAllNodes(isToggleable()).onFirst().performClick()
            compose.onAllNodes(isToggleable()).onLast().performClick()
            // The add button's text carries the count: addCountFormat formatted with 2.
            compose.onNodeWithText(app.feature.items.addCountFormat.he.format(2)).performClick()
            compose.waitForText(app.feature.items.selectedCountFormat.he.format(2))
            // Renames the second contact in the second step, before the two are added.
            compose.onAllNodes(hasSetTextAction() and hasText("Noa")).onFirst().performTextReplacement("Noa B")
            compose.onNodeWithText(app.feature.items.addCountFormat.he.format(2)).performClick()
            // The screen is waited on, not the backend alone: the app's main thread runs while the test reads the screen.
            gone(app.feature.items.selectedCountFormat.he.format(2))
            // Both contacts are shown, the second under its new name.
            listOf("Ariel", "Noa B").forEach(compose::waitForText)
            // Each contact keeps its own phone after the rename.
            assertEquals(listOf("050-111", "050-222"), listOf("Ariel", "Noa B").map { item(it)!!.string("phone") })
        }
    }
}
