package com.elroria.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import app.campaign.changeLocationLabel
import app.campaign.orderSentLabel
import app.campaign.pickLocationLabel
import app.map.callLabel
import app.map.confirmLabel
import app.map.contactFormat
import app.map.myLocationLabel
import app.map.lastSeenInAppFormat
import app.map.navigateToFormat
import app.map.requestLabel
import app.map.searchAddressLabel
import app.map.tapMapToDropPinHint
import app.map.sentLabel
import app.map.sharingLiveLocationLabel
import app.map.whatsAppLabel
import app.map.yourLocationSharedMessage
import com.elroria.app.ui.locations.location.LocationForegroundService
import com.elroria.backend.campaignOrders
import com.elroria.backend.campaigns
import com.elroria.backend.lastPing
import com.elroria.backend.nudgesTo
import com.elroria.backend.addFile
import com.elroria.backend.setAvatar
import com.elroria.backend.setPhone
import com.elroria.backend.shareFrom
import com.elroria.backend.sharers
import home.SheetKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The live map: sharing, pings, the members, nudges and contacts, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp", shadows = [DeviceGeocoder::class])
class LiveMapTest {
    /**
     * One server object serves every test class in this document, so data seeded by other tests
     * may already be there. Each test therefore uses its own account emails and item ids.
     */
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use reads the application context of the test that is running now.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun liveLink(groupId: String) = Intent(Intent.ACTION_VIEW, Uri.parse("crew://live-location?group_id=$groupId"))
        .setPackage(app.packageName)

    /** The device has location permission and a GPS fix at ([lat], [lng]). */
    private fun deviceAt(lat: Double, lng: Double) {
        // Grants both fine and coarse location, so the app passes whichever permission check it
        // makes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Enables the GPS provider before the fix is simulated, so the app sees a working provider
        // and not only a stored location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The accuracy is 8 m and the time is now, so the fix is current instead of carrying
            // the default time of zero.
            latitude = lat; longitude = lng; accuracy = 8f; time = System.currentTimeMillis()
        })
    }

    /** Waits for [condition] on the backend while the app's main thread runs. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Runs everything posted to the main looper before each check. Without it, backend answers
        // handled on the main thread would never land, and the wait would run out after 30 s.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** The icon of the marker titled [title] on the shown maps. */
    private fun markerIcon(title: String) =
        (maps().flatMap { it.overlays.filterIsInstance<Marker>() }.firstOrNull { it.title == title }?.icon as? BitmapDrawable)?.bitmap

    /** A finger taps the middle of the shown map; the tap counts once the double-tap time is over. */
    private fun tapMap() {
        // Takes the last map, which is the one shown most recently, for example the picker's map
        // over the page's map.
        val map = maps().last()
        val at = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0))
        // The up event comes 50 ms after the down event at the same centre point, so the gesture
        // reads as a short tap and not a long press or a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
        // Moves the looper clock on by 1 s, so the map's gesture handling can settle the tap as a
        // single one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Waits until the text exists, then scrolls it into view before the click. onNodeWithText
     * fails when more than one node matches, so only texts that are unique on screen can be passed
     * here.
     */
    private fun clickScrolled(text: String) {
        compose.waitForText(text)
        compose.onNodeWithText(text).performScrollTo().performClick()
    }

    @Test
    fun shareAPingThenAskAMemberAndReachAnother() {
        // The id of the account the app starts signed in as. It is the owner of the place and the
        // sharer below.
        val uid = Backend.signedIn("map@crew.example")
        val groupId = backend.createGroup(uid, "Camp")
        val noa = backend.createAccount("noa@crew.example", "secret1", "Noa")
        val omer = backend.createAccount("omer@crew.example", "secret1", "Omer")
        backend.addMember(groupId, noa)
        backend.addMember(groupId, omer)
        // Only this member gets a phone. The contact actions later build their links from it.
        backend.setPhone(noa, "+972 50-123-4567")
        val photo = java.io.ByteArrayOutputStream()
        // A 64×64 bitmap filled with magenta is saved as a lossless PNG. Its exact colour
        // survives, so the marker's centre pixel can later prove that the avatar was loaded.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, photo)
        backend.setAvatar(noa, backend.addFile(noa, "noa.png", "image/png", photo.toByteArray()))
        // This member shares from 32.05, 34.76. The point is checked later as a marker and as the
        // navigation target, printed to six decimals as 32.050000,34.760000.
        backend.shareFrom(groupId, noa, 32.05, 34.76)
        // A raw group place at 32.07, 34.78, seeded straight into the item list. It should appear
        // as the second marker.
        backend.items += buildJsonObject {
            put("id", "map-stage"); put("type", "location"); put("title", "Stage"); put("owner_id", uid)
            put("visibility", "group"); put("group_id", groupId); put("group_ids", JsonArray(listOf(JsonPrimitive(groupId))))
            put("lat", 32.07); put("lng", 34.78)
        }
        // The device fix at 31.25, 34.79 differs from both seeded points. So the ping asserted
        // later can only have come from the device.
        deviceAt(31.25, 34.79)
        // The places tab loads the group's places; later the link opens the live map.
        launch().use {
            // waitForText takes the LocalizedString, while the click matches its .he text. The UI
            // is driven in Hebrew.
            compose.waitForText(StringResources.places)
            compose.onNodeWithText(StringResources.places.he).performClick()
            compose.waitForText("Stage")
        }
        // The second launch opens the deep link. use closes the scenario when the block ends.
        launch(liveLink(groupId)).use {
            // The open sheet key shows that the link was routed to the live map.
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.LIVE_MAP }
            compose.waitForText("Noa")
            compose.waitForText("Omer")
            // The member list tells when Noa was last seen in the app.
            compose.waitForText(lastSeenInAppFormat.he.substringBefore("%s"))

            // Share on: a ping with the device's fix, then sharing in the group.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            // The toggle's click must first send a ping and then register this user as a sharer of
            // the group.
            until { uid in backend.sharers(groupId) }
            // Pair equality compares the doubles exactly, so the app must send the fix unchanged:
            // 31.25 to 34.79.
            assertEquals(31.25 to 34.79, backend.lastPing(uid))
            compose.waitForText(yourLocationSharedMessage.he)
            // The map shows the group's saved place under the sharers.
            until { markers().containsAll(listOf(32.07 to 34.78, 32.05 to 34.76)) }
            // Noa's marker shows her uploaded photo.
            until { markerIcon("Noa")?.let { it.getPixel(it.width / 2, it.height / 2) } == Color.MAGENTA }

            // Ask Omer, who does not share, for his location.
            clickScrolled(requestLabel.he)
            // Exactly one nudge, sent by this user. A duplicate request, or one sent to the wrong
            // member, fails the check.
            until { backend.nudgesTo(omer) == listOf(uid) }
            compose.waitForText(sentLabel.he)

            // Navigate to Noa, then write to her on WhatsApp.
            compose.onNodeWithContentDescription(String.format(navigateToFormat.he, "Noa")).performScrollTo().performClick()
            // nextStartedActivity removes and returns the last intent recorded by the shadow
            // application. Each assertion therefore checks the intent of the click just before it.
            assertEquals("google.navigation:q=32.050000,34.760000", shadowOf(app).nextStartedActivity.data.toString())
            compose.onNodeWithContentDescription(String.format(contactFormat.he, "Noa")).performScrollTo().performClick()
            clickScrolled(whatsAppLabel.he)
            // The wa.me link keeps only the digits: "+972 50-123-4567" becomes 972501234567.
            assertEquals("https://wa.me/972501234567", shadowOf(app).nextStartedActivity.data.toString())
            compose.onNodeWithContentDescription(String.format(contactFormat.he, "Noa")).performScrollTo().performClick()
            clickScrolled(callLabel.he)
            // Unlike wa.me, the tel: URI keeps the number as stored, with the plus, the space and
            // the dashes.
            assertEquals("tel:+972 50-123-4567", shadowOf(app).nextStartedActivity.data.toString())

            // Share off.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            // A second click on the same toggle stops sharing. The test waits for the backend to
            // drop the user and then for the message to leave the screen.
            until { uid !in backend.sharers(groupId) }
            until { compose.onAllNodesWithTextCount(yourLocationSharedMessage.he) == 0 }
        }
    }

    @Test
    fun sharingStartsTheServiceThatSendsTheDevicesLocations() {
        // Checks the foreground service that sharing starts and the pings it sends.
        val uid = Backend.signedIn("service@crew.example")
        val groupId = backend.createGroup(uid, "Camp")
        deviceAt(31.25, 34.79)
        launch(liveLink(groupId)).use {
            // Waiting for the sharing label makes sure the toggle is composed before it is
            // clicked.
            compose.waitForText(sharingLiveLocationLabel.he)
            compose.onNode(isToggleable()).performScrollTo().performClick()
            until { uid in backend.sharers(groupId) }
            compose.waitForText(yourLocationSharedMessage.he)
        }
        // The shadow application recorded the start request even though the service never ran. The
        // request is read after the scenario has closed.
        val start = shadowOf(app).nextStartedService
        assertEquals(LocationForegroundService::class.java.name, start.component?.className)
        // Robolectric does not run a started service by itself. The recorded intent is replayed
        // through create and onStartCommand, with flags 0 and start id 1.
        val service = Robolectric.buildService(LocationForegroundService::class.java, start).create().startCommand(0, 1)
        try {
            // The notification passed to startForeground. Its title must be the sharing label.
            val notification = shadowOf(service.get()).lastForegroundNotification
            assertEquals(sharingLiveLocationLabel.he, shadowOf(notification).contentTitle)
            // The device moves; within the service's interval the backend has the new fix.
            deviceAt(31.26, 34.8)
            // This waits in real time for up to 60 s: it idles the main looper, then sleeps 200 ms
            // so work on other threads can go on. The loop ends as soon as the backend holds the
            // new fix.
            val deadline = System.currentTimeMillis() + 60_000
            while (backend.lastPing(uid) != 31.26 to 34.8 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(200)
            }
            // Asserted again after the loop, so a missed deadline fails with both values shown.
            assertEquals(31.26 to 34.8, backend.lastPing(uid))
        } finally {
            // Inside finally, so the service is taken through onDestroy even when an assertion
            // fails.
            service.destroy()
        }
    }

    @Test
    fun thePickerTakesATappedPointAnAddressThenTheDevicesPositionForTheDrawersLocation() {
        // The DeviceGeocoder shadow answers from this list. The second answer sits at 32.05,
        // 34.75, the same point as the device fix below, so a reverse lookup of the device
        // position finds its name.
        DeviceGeocoder.places += listOf(DeviceGeocoder.place("Dizengoff Square, Tel Aviv", 32.0778, 34.774), DeviceGeocoder.place("Jaffa Port", 32.05, 34.75))
        // The campaign's drawer has a location component with id "spot" and a submit button. The
        // picked point is sent under "location".
        val pitch = Json.parseToJsonElement("""{"id":"pitch","drawer":{"title":"Tent pitch","components":[
            {"type":"location","id":"spot","label":"Where"},{"type":"submit","label":"Book"}]}}""") as JsonObject
        // The campaign list is shared, so the campaign is added only when no structurally equal
        // JsonObject is there yet.
        if (backend.campaigns.none { it == pitch }) backend.campaigns += pitch
        val uid = Backend.signedIn("picker@crew.example")
        backend.createGroup(uid, "Crew")
        // Places the device on the second geocoder answer.
        deviceAt(32.05, 34.75)
        // The deep link opens the campaign whose id is "pitch".
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("crew://campaign?id=pitch")).setPackage(app.packageName)).use {
            clickScrolled(pickLocationLabel.he)
            compose.waitForText(searchAddressLabel.he)
            // A tap on the map drops the pin there.
            compose.waitForText(tapMapToDropPinHint.he)
            // The tap lands at the map's centre, so the pin is dropped there.
            tapMap()
            compose.waitUntil(30_000) { compose.onAllNodesWithTextCount(tapMapToDropPinHint.he) == 0 }
            // The dropped pin is the only marker on the shown maps.
            assertEquals(1, markers().size)
            compose.onNodeWithText(searchAddressLabel.he).performTextInput("dizengoff")
            compose.waitForText("Dizengoff Square, Tel Aviv")
            // onFirst is used because the answer's text can match more than one node.
            compose.onAllNodesWithText("Dizengoff Square, Tel Aviv").onFirst().performClick()
            // Then the device's position is picked instead, its address looked up in reverse.
            compose.onNodeWithContentDescription(myLocationLabel.he).performClick()
            // The device position is turned back into a name: 32.05, 34.75 gives the second
            // geocoder answer.
            compose.waitForText("Jaffa Port")
            // Takes the last node with the confirm text, since the text can appear more than once.
            compose.onAllNodesWithText(confirmLabel.he).onLast().performClick()
            // The change-location text shows that the field now holds a location.
            compose.waitForText(changeLocationLabel)
            compose.onNodeWithText("Book").performClick()
            compose.waitForText(orderSentLabel)
        }
        // single fails unless this user has exactly one order.
        val order = backend.campaignOrders().single { it.string("user_id") == uid }
        // The order carries the device's 32.05, 34.75. The later device pick replaced both the
        // tapped point and the address answer.
        assertEquals("""{"lat":32.05,"lng":34.75}""", order["location"].toString())
    }
}
