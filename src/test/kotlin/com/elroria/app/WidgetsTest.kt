package com.elroria.app

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import androidx.lifecycle.Lifecycle
import org.robolectric.shadows.ShadowLooper
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.widget.BalanceWidget
import app.widget.iOweLabel
import app.widget.loadErrorText
import app.widget.owedToMeLabel
import app.widget.usedPercentFormat
import com.elroria.app.widget.CrewWidgetConfigActivity
import com.elroria.app.widget.CrewWidgetReceiver
import com.elroria.app.widget.EventsWidgetConfigActivity
import com.elroria.app.widget.EventsWidgetReceiver
import com.elroria.backend.Party
import com.elroria.backend.StoredExpense
import com.elroria.backend.shareFrom
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import androidx.work.WorkManager
import org.junit.Rule
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.time.OffsetDateTime
import widgets.EventsWidgetState
import widgets.LiveWidgetState
import app.car.StringKeys
import com.elroria.app.widget.LiveWidgetConfigActivity
import com.elroria.app.widget.LiveWidgetReceiver

/** The home-screen widgets, placed as the launcher places them, showing the backend stand-in's data. */
@RunWith(RobolectricTestRunner::class)
// The other app tests' sandbox, so that all share one backend stand-in (it sets the app's URLs for the JVM).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val backend = Backend.server
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val compose = createEmptyComposeRule()

    /** WorkManager (which runs Glance's widget sessions) as the app's start-up provider sets it up on a device. */
    @Before
    fun startWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /** Ends the widget sessions that placing the widgets started, so they outlive no test. */
    @After
    fun stopWidgetSessions() {
        // result.get() blocks until the cancellation has been applied, so no session work carries
        // into the next test.
        WorkManager.getInstance(app).cancelAllWork().result.get()
    }

    /**
     * Places a widget of [receiver] as the launcher does: binds an id to it, opens its configuration
     * activity with the id and picks [group]; the activity answers RESULT_OK for the id.
     */
    private fun place(receiver: Class<*>, activity: Class<out Activity>, id: Int, group: String) {
        // The provider info ties the id to the receiver and its configuration activity, as a bound
        // widget on the shadow AppWidgetManager.
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(app, receiver); configure = ComponentName(app, activity) }
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info)
        val intent = Intent(app, activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        ActivityScenario.launchActivityForResult<Activity>(intent).use { scenario ->
            compose.waitForText(group)
            compose.onNodeWithText(group).performClick()
            // Waits for the configuration activity to finish once the group is picked. If
            // onActivity throws, as when no activity is left to run on, finishing keeps its true
            // value and the wait ends.
            compose.waitUntil(30_000) {
                ShadowLooper.idleMainLooper()
                var finishing = true
                runCatching { scenario.onActivity { finishing = it.isFinishing } }
                finishing
            }
            val result = scenario.result
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // The default of 0 never equals the ids used here (17 to 20), so a missing extra fails
            // the check.
            assertEquals(id, result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        }
    }

    /** The texts of [widget]'s content for the widget [id], as the launcher would show them. */
    private fun texts(widget: GlanceAppWidget, id: Int): List<String> {
        // Composing is a suspend call, so it runs blocking. The fixed 300 by 220 dp size decides
        // which of the widget's layouts is built.
        val views = runBlocking {
            widget.compose(app, GlanceAppWidgetManager(app).getGlanceIdBy(id), size = DpSize(300.dp, 220.dp))
        }
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Only a TextView's own visibility is checked, so a visible text inside a hidden
            // parent is still collected.
            if (v is TextView && v.visibility == View.VISIBLE) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Applying the RemoteViews builds real views under a FrameLayout parent, which walk reads
        // depth first.
        walk(views.apply(app, FrameLayout(app)))
        return out
    }

    @Test
    fun theBalanceWidgetShowsThePickedGroupsBalanceAndBudget() {
        val uid = Backend.signedIn("balance-widget@crew.example")
        val friend = backend.createAccount("friend-widget@crew.example", "secret1", "Noa")
        backend.createGroup(uid, "Camp Alpha")
        // Camp Alpha also exists, so the picker must pick Camp Beta by its name, not just take the
        // only group.
        val group = backend.createGroup(uid, "Camp Beta")
        backend.addMember(group, friend)
        // The asserted figures follow from these amounts: the user pays 300, the user's share is
        // 100 and the friend's is 200. That makes ₪200 owed to the user, ₪0 owed by the user, and
        // 100 of the 400 budget, which is 25 percent.
        backend.wallet.expenses["widget-e1"] = StoredExpense(
            "widget-e1", group, "Tent", 300.0, "ILS", uid,
            listOf(Party("user", uid, null, null, 300.0)),
            listOf(Party("user", uid, null, null, 100.0), Party("user", friend, null, null, 200.0)),
        )
        // Budgets are keyed "group:user" and hold an amount with its currency.
        backend.wallet.budgets["$group:$uid"] = 400.0 to "ILS"

        place(CrewWidgetReceiver::class.java, CrewWidgetConfigActivity::class.java, 17, "Camp Beta")

        val shown = texts(BalanceWidget(), 17)
        assertTrue(shown.toString(), "Camp Beta" in shown)
        assertTrue(shown.toString(), "\u20AA100" in shown)
        // Each amount is the text right after its label. If the label is missing, indexOf gives
        // -1, shown[0] is compared and the message prints the whole list.
        assertEquals(shown.toString(), "\u20AA200", shown[shown.indexOf(owedToMeLabel.he) + 1])
        assertEquals(shown.toString(), "\u20AA0", shown[shown.indexOf(iOweLabel.he) + 1])
        assertTrue(shown.toString(), String.format(usedPercentFormat.he, 25) in shown)
    }

    @Test
    fun aGroupNameWithABarShowsInFullWhenTheWidgetFallsBackToItsCachedGroups() {
        val uid = Backend.signedIn("cached-widget@crew.example")
        backend.createGroup(uid, "Camp|Beta")

        place(CrewWidgetReceiver::class.java, CrewWidgetConfigActivity::class.java, 20, "Camp|Beta")
        val loaded = texts(BalanceWidget(), 20)
        assertTrue(loaded.toString(), "Camp|Beta" in loaded)

        // The session ends on the backend: the group fetch fails and the widget reads the groups it cached.
        backend.locked { backend.store.idTokens.values.removeAll { it == uid } }
        val shown = texts(BalanceWidget(), 20)
        // Only the group name and the load error show, with no amounts, in this exact order.
        assertEquals(listOf("Camp|Beta", loadErrorText.he), shown)
    }

    @Test
    fun theEventsWidgetShowsThePickedGroupsNextEvents() {
        val uid = Backend.signedIn("events-widget@crew.example")
        backend.createGroup(uid, "Stage Left")
        val group = backend.createGroup(uid, "Stage Right")
        // The ids are built from the titles, so the two events stay distinct.
        fun event(title: String, at: OffsetDateTime) = buildJsonObject {
            put("id", JsonPrimitive("ev-$title")); put("type", JsonPrimitive("event")); put("owner_id", JsonPrimitive(uid))
            put("group_id", JsonPrimitive(group)); put("title", JsonPrimitive(title)); put("event_at", JsonPrimitive(at.toString()))
        }
        backend.items += event("Opening concert", OffsetDateTime.now().plusHours(3))
        // One event is three hours ahead and one is a day past, so the widget must show the first
        // and leave out the second.
        backend.items += event("Yesterday's show", OffsetDateTime.now().minusDays(1))

        place(EventsWidgetReceiver::class.java, EventsWidgetConfigActivity::class.java, 18, "Stage Right")

        val shown = texts(EventsWidgetState(), 18)
        assertTrue(shown.toString(), "Stage Right" in shown)
        assertTrue(shown.toString(), "Opening concert" in shown)
        assertFalse(shown.toString(), "Yesterday's show" in shown)
    }

    @Test
    fun theLiveWidgetShowsWhoSharesInThePickedGroup() {
        val uid = Backend.signedIn("live-widget@crew.example")
        val friend = backend.createAccount("friend-live@crew.example", "secret1", "Maya")
        val north = backend.createGroup(uid, "Crew North")
        val south = backend.createGroup(uid, "Crew South")
        backend.addMember(north, friend)
        backend.addMember(south, friend)
        // The friend belongs to both groups but shares a location only in Crew South, so the other
        // group must not be the one shown.
        backend.shareFrom(south, friend, 32.08, 34.78)

        place(LiveWidgetReceiver::class.java, LiveWidgetConfigActivity::class.java, 19, "Crew South")

        // The exact list means the widget shows the group name and this one sharer line, and
        // nothing else.
        assertEquals(listOf("Crew South", "Maya · " + StringKeys.LIVE_NOW.he), texts(LiveWidgetState(), 19))
    }
}
