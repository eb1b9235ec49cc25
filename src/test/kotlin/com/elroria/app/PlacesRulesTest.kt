/*
 * Checks the item rules without any UI: how items split into personal and group lists, how tags
 * and feed categories are collected, and which URIs the navigation, messaging and item actions
 * start. Robolectric supplies the Application, and its shadow records every started intent so the
 * URI can be read back.
 */
package com.elroria.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.api.ItemType
import app.feature.items.NavigateToItemAction
import app.feature.items.collectFeedCategories
import app.feature.items.collectTags
import app.feature.items.openWhatsApp
import app.groups.splitByGroup
import app.item.ItemActionInvoker
import com.elroria.app.data.Item
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the places and item jobs rest on: which list an item is in, its tags, and the links it opens. */
@RunWith(RobolectricTestRunner::class)
class PlacesRulesTest {
    /**
     * Each test item's title is its id, so the lists can be compared by id.
     */
    private fun item(id: String, groups: List<String>? = null, tags: List<String> = emptyList(), folder: String? = null, type: String = "location") =
        Item(id = id, type = type, title = id, groupIds = groups, tags = tags, folderId = folder)

    @Test
    fun itemsSplitByGroupAndTakeTheirTagsFromFoldersAndThemselves() {
        // For group "g1": "a" has no groups and is personal, "b" lists g1 and goes to the group
        // list, and "c" has only "g2" and lands in neither list.
        val (personal, group) = splitByGroup("g1", listOf(item("a"), item("b", listOf("g2", "g1")), item("c", listOf("g2"))))
        assertEquals(listOf("a") to listOf("b"), personal.map(Item::id) to group.map(Item::id))
        // The folder's name "Trips" comes first. The own tag " Trips" is trimmed into a duplicate
        // and dropped, "" is dropped, and "beach" keeps its case.
        assertEquals(listOf("Trips", "beach"), collectTags(mapOf("f" to "Trips"), item("x", tags = listOf(" Trips", "", "beach"), folder = "f")))
        val byType = mapOf(
            ItemType.LOCATION to listOf(item("l", tags = listOf("Food", "", "Bar"))),
            ItemType.FOLDER to listOf(Item(id = "f", type = "folder", title = " Food")),
        )
        // The location's tags Food and Bar and the folder's title " Food", trimmed, merge into one
        // sorted list without blanks or duplicates: Bar, Food.
        assertEquals(listOf("Bar", "Food"), collectFeedCategories(byType))
    }

    @Test
    fun navigationLinksTakeCoordinatesElseTheEncodedAddressOrTitle() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val locale = Locale.getDefault()
        // German formatting writes decimals with a comma. The expected URL uses dots, so the
        // coordinates must be formatted without the default locale. The finally restores the old
        // locale for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Action 0 with coordinates opens a maps search URL with six decimals: 32.0853 becomes
            // 32.085300.
            NavigateToItemAction(app, Item(id = "p", type = "location", lat = 32.0853, lng = 34.78), {}, 0)()
            assertEquals("https://www.google.com/maps/search/?api=1&query=32.085300,34.780000", shadowOf(app).nextStartedActivity.dataString)
        } finally {
            Locale.setDefault(locale)
        }
        // Action 1 with no coordinates and a blank address falls back to the title, with the space
        // encoded as %20.
        NavigateToItemAction(app, Item(id = "p", type = "location", title = "Main St", address = " "), {}, 1)()
        assertEquals("waze://?q=Main%20St&navigate=yes", shadowOf(app).nextStartedActivity.dataString)
        openWhatsApp(app, "+1 555-0102")
        // The wa.me link keeps only the digits of "+1 555-0102".
        assertEquals("https://wa.me/15550102", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun itemActionsDialWriteAndMapTheItemsPhoneLinkAndPlace() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val contact = Item(id = "c", type = "contact", phone = "+1 (555) 010-2030")
        // Runs an action and pops the intent it started.
        fun opened(item: Item, action: Int): String? { ItemActionInvoker(app, item, action)(); return shadowOf(app).nextStartedActivity.dataString }
        // Actions 1 to 4 give tel, wa.me, t.me and sms links. "+1 (555) 010-2030" is reduced to
        // +15550102030, and wa.me also drops the plus.
        assertEquals(listOf("tel:+15550102030", "https://wa.me/15550102030", "https://t.me/+15550102030", "sms:+15550102030"),
            (1..4).map { opened(contact, it) })
        val place = Item(id = "p", type = "location", title = "Gate", address = "Main St 1", link = "https://maps.apple.com/?q=Gate")
        // Action 5 opens the item's own link when it has one.
        assertEquals("https://maps.apple.com/?q=Gate", opened(place, 5))
        // Without a link, action 5 builds a geo: query from the address, with spaces encoded as +.
        assertEquals("geo:0,0?q=Main+St+1", opened(place.copy(link = null), 5))
        // Action 6 without coordinates uses the address in a waze.com web link.
        assertEquals("https://waze.com/ul?q=Main+St+1&navigate=yes", opened(place, 6))
        assertEquals("waze://?ll=32.100000,34.800000&navigate=yes", opened(place.copy(lat = 32.1, lng = 34.8), 6))
    }
}
