/*
 * Covers content shared into the app, both through ShareTargetActivity and through a share intent
 * limited to the app's own package. It checks the backend items that result, as well as how
 * ShareIntentLoader reads shared text. The end-to-end tests sign in, create a group and launch.
 * They then pick the group or wait for it to be chosen, confirm, and poll backend.items until the
 * item appears before checking its fields. send() builds every ACTION_SEND intent used here.
 */
package com.elroria.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import app.share.Contact
import app.share.Document
import app.share.Location
import app.share.ShareIntentLoader
import com.elroria.app.share.ShareTargetActivity
import com.elroria.backend.fileBytes
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Shares into the app: the system share target and the in-app share sheet, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
class ShareTest {
    private val backend = Backend.server
    /**
     * A getter, so each read fetches the application context again.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The text and stream extras are added only when given, so a null argument leaves that extra
     * off the intent.
     */
    private fun send(text: String? = null, stream: Uri? = null, type: String = "text/plain") = Intent(Intent.ACTION_SEND).apply {
        setType(type)
        text?.let { putExtra(Intent.EXTRA_TEXT, it) }
        stream?.let { putExtra(Intent.EXTRA_STREAM, it) }
    }

    @Test
    fun sharedContactCardBecomesAContactOfTheChosenGroup() {
        val uid = Backend.signedIn("sharetarget@crew.example")
        val groupId = backend.createGroup(uid, "Beach crew")
        // A one-card vCard, written to the cache dir and shared by its file Uri.
        val file = File(context.cacheDir, "noa.vcf").apply { writeText("BEGIN:VCARD\nFN:Noa Levi\nTEL:+972501234567\nEND:VCARD\n") }
        // setClass aims the intent straight at the share activity.
        val intent = send(stream = Uri.fromFile(file), type = "text/x-vcard").setClass(context, ShareTargetActivity::class.java)
        deviceOnline()
        ActivityScenario.launch<ShareTargetActivity>(intent).use {
            // The parsed name appearing shows that the card was read before a group is chosen.
            compose.waitForText("Noa Levi")
            compose.onNodeWithText("Beach crew").performClick()
            compose.click(StringResources.shareConfirm)
            // Polls a copy of backend.items for up to 30 seconds, because the item is written some
            // time after the confirm click.
            compose.waitUntil(30_000) { backend.items.toList().any { it.string("title") == "Noa Levi" } }
        }
        // single fails the test if the share made no contact with this title or made it twice.
        val contact = backend.items.toList().single { it.string("title") == "Noa Levi" }
        assertEquals("contact", contact.string("type"))
        assertEquals(groupId, contact.string("group_id"))
        // The phone number is stored as written in the card, leading plus included.
        assertEquals("+972501234567", contact.string("phone"))
    }

    /** A file goes up through the upload URL before its document item is made. */
    @Test
    fun sharedFileBecomesADocumentOfTheChosenGroup() {
        val uid = Backend.signedIn("sharefile@crew.example")
        val groupId = backend.createGroup(uid, "Ticket crew")
        // The file's text is compared below with the bytes the backend stored.
        val file = File(context.cacheDir, "tickets.pdf").apply { writeText("%PDF-1.4 tickets") }
        val intent = send(stream = Uri.fromFile(file), type = "application/pdf").setClass(context, ShareTargetActivity::class.java)
        deviceOnline()
        ActivityScenario.launch<ShareTargetActivity>(intent).use {
            compose.waitForText("tickets.pdf")
            compose.onNodeWithText("Ticket crew").performClick()
            compose.click(StringResources.shareConfirm)
            compose.waitUntil(30_000) { backend.items.toList().any { it.string("title") == "tickets.pdf" } }
        }
        val doc = backend.items.toList().single { it.string("title") == "tickets.pdf" }
        assertEquals(listOf("document", groupId), listOf(doc.string("type"), doc.string("group_id")))
        // file_id ties the item to the uploaded bytes, and decodeToString reads them back as
        // UTF-8.
        assertEquals("%PDF-1.4 tickets", backend.fileBytes(doc.string("file_id"))?.decodeToString())
    }

    @Test
    fun mapLinkSharedIntoTheAppBecomesAPlaceOfTheCurrentGroup() {
        val uid = Backend.signedIn("sharesheet@crew.example")
        val groupId = backend.createGroup(uid, "Tent")
        // The expected title and latitude come from the map URL: Beach+Bar gives Beach Bar, and
        // @32.0853,34.7818 gives latitude 32.0853.
        val intent = send("Meet here https://www.google.com/maps/place/Beach+Bar/@32.0853,34.7818,17z")
            .setPackage(context.packageName)
        launch(intent).use {
            compose.waitForText("Beach Bar")
            // The current group is chosen once the home has loaded it.
            compose.waitUntil(30_000) { compose.onAllNodes(hasText(StringResources.shareConfirm.he) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.click(StringResources.shareConfirm)
            compose.waitUntil(30_000) { backend.items.toList().any { it.string("title") == "Beach Bar" } }
        }
        val place = backend.items.toList().single { it.string("title") == "Beach Bar" }
        assertEquals("location", place.string("type"))
        assertEquals(groupId, place.string("group_id"))
        // lat is kept as the string form of the parsed number.
        assertEquals("32.0853", place.string("lat"))
    }

    /** What ShareIntentLoader makes of shared text: geo links, map links and vCards. */
    @Test
    fun sharedTextIsReadAsAPlaceOrContacts() {
        // Each call builds a fresh loader on a plain-text share and returns the list it parsed.
        fun load(text: String) = ShareIntentLoader(context, send(text)).load()
        // A geo URI whose q holds lat,lng(label) gives a named location, and the 0,0 before the
        // query is not used.
        assertEquals(listOf(Location("Cafe", 48.85, 2.35, null)), load("geo:0,0?q=48.85,2.35(Cafe)"))
        // From an https map link the @lat,lng pair is read, with no name.
        assertEquals(listOf(Location(null, 48.8584, 2.2945, null)), load("https://maps.example.com/x/@48.8584,2.2945,17z"))
        // A geo URI with only 0,0 and no query yields an empty list.
        assertEquals(emptyList<Any>(), load("geo:0,0"))
        val vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Levi;Noa;;;\nTEL;TYPE=CELL:+972501234567\nEND:VCARD\n" +
            "BEGIN:VCARD\nFN:Tal\nEND:VCARD"
        // The N field's family;given parts come out as given name then family name, and a card
        // with FN but no TEL gives a null phone.
        assertEquals(listOf(Contact("Noa Levi", "+972501234567"), Contact("Tal", null)), load(vcard))
        // Text with neither a place nor a card gives an empty list.
        assertEquals(emptyList<Document>(), load("just words"))
    }
}
