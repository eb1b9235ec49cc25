/*
 * Drives the app end to end under Robolectric. Each test signs an account in on Backend.server,
 * creates its groups and adds items as JSON to backend.items, then launches the app and acts
 * through Compose semantics nodes. Results are checked in the backend's stored JSON through
 * stored, and sometimes in the view model's repository. Most steps wait with compose.waitUntil,
 * since loads and writes finish asynchronously, and several waits run the main looper by hand
 * because Robolectric holds posted work until it is idled. Alarms, notifications and started
 * activities are read back through Robolectric's shadows.
 */
package com.elroria.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeDown
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.Manifest
import android.provider.CalendarContract
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import app.tasks.TIME_FORMAT
import app.tasks.TasksViewModel
import app.tasks.onTimeReminders
import app.tasks.link as linkLabel
import app.tasks.title as titleLabel
import com.elroria.app.platform.BootReceiver
import com.elroria.app.platform.ExactAlarmPermissionReceiver
import com.elroria.app.platform.LiveEventReceiver
import org.robolectric.shadows.ShadowAlarmManager
import com.elroria.app.platform.ReminderReceiver
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/** Reminders and schedule: from the app's start, signed in with a group, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class TasksTest {
    /**
     * Each test gives its account, groups and item titles distinct names, so the title lookup in
     * stored finds only that test's item even when other items sit on the same backend.
     */
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Builds the backend's JSON for one item in a single group: group_id and a one-element
     * group_ids carry the same id, visibility is group and done is false. Extra fields are added
     * after these defaults, so a pair with an existing key replaces it. Every extra value is a
     * string primitive, so position goes in as the text "1", not a number.
     */
    private fun item(id: String, type: String, groupId: String, owner: String, title: String, vararg fields: Pair<String, String>) =
        JsonObject(mapOf("id" to JsonPrimitive(id), "type" to JsonPrimitive(type), "title" to JsonPrimitive(title),
            "group_id" to JsonPrimitive(groupId), "group_ids" to JsonArray(listOf(JsonPrimitive(groupId))),
            "owner_id" to JsonPrimitive(owner), "visibility" to JsonPrimitive("group"), "done" to JsonPrimitive(false)) +
            fields.associate { (k, v) -> k to JsonPrimitive(v) })

    /**
     * Finds an item by title in a snapshot taken by toList, giving null when none matches; the
     * waits use that null to detect a delete on the backend.
     */
    private fun stored(title: String) = backend.items.toList().firstOrNull { it.string("title") == title }

    /**
     * Covers a task's whole life in one group: adding it from the draft row, moving it up,
     * checking off the other task, deleting that task from the archive and then deleting the moved
     * task from its row menu.
     */
    @Test
    fun remindersAddReorderCompleteAndDeleteTasks() {
        // The account and its group exist before launch, so the first load already sees the seeded
        // task Buy ice at position 1.
        val uid = Backend.signedIn("tasks@crew.example")
        val groupId = backend.createGroup(uid, "Tent T")
        backend.items += item("task-ice", "task", groupId, uid, "Buy ice", "position" to "1")
        launch().use {
            compose.waitForText("Buy ice")
            // The inline draft row: the button opens it, its add button sends it.
            compose.click(StringResources.newTask)
            compose.onNode(hasSetTextAction()).performTextInput("Bring tent")
            compose.onNodeWithContentDescription(StringResources.newTask.he).performClick()
            // The wait checks the backend's copy, so it passes only once the new task is stored
            // and carries the current group's id.
            compose.waitUntil(30_000) { stored("Bring tent")?.string("group_id") == groupId }
            // The draft row closes once its task is added.
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Bring tent")
            // A long press opens the row's menu, whose move-up entry should place the new task
            // above Buy ice.
            compose.onNodeWithText("Bring tent").performTouchInput { longClick() }
            compose.click(StringResources.moveUp)
            // Order is read from the repository, sorted by ascending position; after the move the
            // new task must come first.
            compose.waitUntil(30_000) {
                it.homeViewModel().repository.itemsOf(app.api.ItemType.TASK).sortedBy { t -> t.position }.map { t -> t.title } == listOf("Bring tent", "Buy ice")
            }
            compose.waitForIdle()
            // With Bring tent now first, index 1 among toggleable nodes is expected to be Buy
            // ice's checkbox.
            compose.onAllNodes(isToggleable())[1].performClick()
            compose.waitUntil(30_000) { stored("Buy ice")?.string("done") == "true" }
            compose.waitUntil(30_000) {
                // Running a second of main-looper time on each round lets delayed main-thread work
                // finish before the archive entry is counted.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                // Exactly one node must show the archive count formatted with 1, the one task just
                // done.
                compose.onAllNodesWithTextCount(String.format(StringResources.archiveCount.he, 1)) == 1
            }
            // Opens the archive, asks to delete its one task and confirms in the dialog that
            // follows.
            compose.onNodeWithText(String.format(StringResources.archiveCount.he, 1)).performClick()
            compose.onNodeWithText(String.format(StringResources.deleteTasksCount.he, 1)).performClick()
            compose.onNodeWithText(StringResources.delete.he).performClick()
            compose.waitUntil(30_000) { stored("Buy ice") == null }
            // The dialog's delete button must be gone before the row menu's delete is clicked, so
            // the click finds a single node labelled delete.
            compose.waitUntil(30_000) { compose.onAllNodesWithTextCount(StringResources.delete.he) == 0 }
            compose.onNodeWithText("Bring tent").performTouchInput { longClick() }
            compose.click(StringResources.delete)
            compose.waitUntil(30_000) { stored("Bring tent") == null }
        }
    }

    /**
     * Checks a personal sign-off shared by two members, then deletes two tasks picked in selection
     * mode in one action.
     */
    @Test
    fun aMemberSignsOffTheirPartAndSelectedTasksAreDeletedTogether() {
        val uid = Backend.signedIn("signoff@crew.example")
        val groupId = backend.createGroup(uid, "Tent M")
        // Adding a second member makes the sign-off count go out of two.
        backend.addMember(groupId, backend.createAccount("mate@crew.example", "secret1", "Noa"))
        // The personal signoff field makes each member confirm the task separately; the row starts
        // at 0/2.
        backend.items += item("task-water", "task", groupId, uid, "Fill water", "signoff" to "personal", "position" to "1")
        backend.items += item("task-chairs", "task", groupId, uid, "Pack chairs", "position" to "2")
        backend.items += item("task-tables", "task", groupId, uid, "Pack tables", "position" to "3")
        launch().use {
            // Each member signs off their own part; the task is done once both have.
            compose.waitForText("0/2")
            // Toggleable index 0 belongs to Fill water, the first task by position.
            compose.onAllNodes(isToggleable())[0].performClick()
            // confirmed_by must be a JSON array holding only this user's id.
            compose.waitUntil(30_000) { stored("Fill water")?.get("confirmed_by").toString() == "[\"$uid\"]" }
            compose.waitForText("1/2")
            // With one confirmation out of two the task must still not be done.
            assertEquals("false", stored("Fill water")!!.string("done"))
            compose.onNodeWithText("Pack chairs").performTouchInput { longClick() }
            // A long press and the select entry start selection with Pack chairs; the tap that
            // follows adds Pack tables.
            compose.click(app.tasks.select)
            compose.onNodeWithText("Pack tables").performClick()
            // The bar's button carries the count of selected tasks, here 2.
            compose.onNodeWithText(String.format(StringResources.deleteSelected.he, 2)).performClick()
            // The second delete waits for the first on the main thread.
            compose.waitUntil(60_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); stored("Pack chairs") == null && stored("Pack tables") == null }
        }
    }

    /**
     * Moves a group task to personal through its row menu and then shares it back with the group.
     */
    @Test
    fun aGroupTaskIsMadePersonalFromItsRowAndSharedWithTheGroupAgain() {
        val uid = Backend.signedIn("convert@crew.example")
        val groupId = backend.createGroup(uid, "Tent P")
        backend.items += item("task-rope", "task", groupId, uid, "Bring rope")
        launch().use {
            compose.waitForText("Bring rope")
            compose.onNodeWithText("Bring rope").performTouchInput { longClick() }
            compose.click(StringResources.makePersonal)
            // On the backend, making it personal must drop group_id entirely and set visibility to
            // personal.
            compose.waitUntil(30_000) { stored("Bring rope")?.let { t -> t["group_id"] == null && t.string("visibility") == "personal" } == true }
            // The repository's copy must lose its group too before the menu is opened again, so
            // the menu offers sharing.
            compose.waitUntil(30_000) { it.homeViewModel().repository.itemsOf(app.api.ItemType.TASK).single().groupId == null }
            compose.onNodeWithText("Bring rope").performTouchInput { longClick() }
            // The share entry names the group by its name through the shareWithName format.
            compose.onNodeWithText(String.format(StringResources.shareWithName.he, "Tent P")).performClick()
            // group_id is read as a JsonPrimitive's content, so it compares without the JSON
            // quotes.
            compose.waitUntil(30_000) { stored("Bring rope")?.get("group_id")?.let { g -> (g as JsonPrimitive).content } == groupId }
        }
    }

    /**
     * Checks that the schedule lists a future event, converts its times to a zone picked in the
     * zone bar or to the event's own zone, and hides past events until asked.
     */
    @Test
    fun scheduleShowsEventsByDayInTheChosenZone() {
        val uid = Backend.signedIn("schedule@crew.example")
        val groupId = backend.createGroup(uid, "Tent S")
        val tomorrow = Instant.now().plusSeconds(86_400)
        // The event's zone must differ in offset from the device's a day ahead: Tokyo, unless the
        // device already matches Tokyo's offset then, in which case Lisbon, whose offset differs
        // from Tokyo's.
        val otherZone = if (ZoneId.systemDefault().rules.getOffset(tomorrow) == ZoneId.of("Asia/Tokyo").rules.getOffset(tomorrow)) "Europe/Lisbon" else "Asia/Tokyo"
        backend.items += item("ev-show", "event", groupId, uid, "Main show", "event_at" to tomorrow.toString(),
            "event_end_at" to tomorrow.plusSeconds(3600).toString(), "event_tz" to otherZone, "place" to "Stage A")
        // Opening started 90,000 seconds (25 hours) ago and ended a day ago, so it counts as past
        // and stays hidden at first.
        backend.items += item("ev-past", "event", groupId, uid, "Opening", "event_at" to Instant.now().minusSeconds(90_000).toString(),
            "event_end_at" to Instant.now().minusSeconds(86_400).toString())
        launch().use {
            compose.waitForText(StringResources.events)
            compose.click(StringResources.events)
            compose.waitForText("Main show")
            compose.waitForText("Stage A")
            // The zone bar's picker shows the times in the picked zone.
            compose.clickLast(app.tasks.zoneLabel(ZoneId.systemDefault().id))
            compose.clickLast(app.tasks.zoneLabel("Asia/Dubai"))
            // The show's start must appear formatted in Dubai time with the screen's TIME_FORMAT.
            compose.waitForText(tomorrow.atZone(ZoneId.of("Asia/Dubai")).format(app.tasks.TIME_FORMAT))
            compose.onNodeWithText("Opening").assertDoesNotExist()
            // The button's text carries the count of hidden past events, here 1.
            compose.onNodeWithText(String.format(StringResources.showPastEvents.he, 1)).performClick()
            compose.waitForText("Opening")
            // The notice names the event's zone; its button shows the times there.
            compose.click(StringResources.showInEventTimeZone)
            // The expected start is the same instant formatted in the event's own zone.
            val start = tomorrow.atZone(ZoneId.of(otherZone)).format(app.tasks.TIME_FORMAT)
            compose.waitForText(start)
            compose.waitForText(app.tasks.formatZoneName(otherZone))
        }
    }

    /**
     * Starts with an empty schedule, then adds an event and a timed task on the backend only and
     * checks that a pull brings them in and moves the last-synced time on.
     */
    @Test
    fun anEmptyScheduleShowsItsTextAndAnEventAddedOnTheBackendShowsAfterAPull() {
        val uid = Backend.signedIn("pull@crew.example")
        val groupId = backend.createGroup(uid, "Tent U")
        launch().use {
            compose.waitForText(StringResources.events)
            compose.click(StringResources.events)
            compose.waitForText(StringResources.noEvents)
            // Before any time is set, the line is expected to show its format with an empty time.
            compose.waitForText(String.format(StringResources.lastSynced.he, ""))
            // The line shows the time of the last load or pull: set an hour back, the pull moves it on.
            var tasks: TasksViewModel? = null
            // The TasksViewModel is fetched through a ViewModelProvider on the activity, so the
            // test can read and set its state directly.
            it.onActivity { a -> tasks = ViewModelProvider(a)[TasksViewModel::class.java] }
            // The wait runs the main looper until the first load ends, so the time set next is not
            // replaced when that load finishes.
            compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); tasks!!.loadingState.value == false }
            val hourAgo = System.currentTimeMillis() - 3_600_000
            // Written inside runOnIdle, so it lands while Compose is idle; formatted the same way,
            // it gives the exact text the line should show.
            compose.runOnIdle { tasks!!.lastSyncTimeState.value = hourAgo }
            val syncedHourAgo = String.format(StringResources.lastSynced.he, Instant.ofEpochMilli(hourAgo).atZone(ZoneId.systemDefault()).format(TIME_FORMAT))
            compose.waitForText(syncedHourAgo)
            // Both items exist only on the backend after the first load, so they can appear only
            // through the pull: an event two hours ahead and a task reminding in one hour.
            backend.items += item("ev-late", "event", groupId, uid, "Late set", "event_at" to Instant.now().plusSeconds(7200).toString())
            backend.items += item("task-torch", "task", groupId, uid, "Check torches", "remind_at" to Instant.now().plusSeconds(3600).toString())
            // A downward swipe of 600 pixels from the centre of the empty text starts the pull.
            compose.onNodeWithText(StringResources.noEvents.he).performTouchInput { swipeDown(centerY, centerY + 600f) }
            compose.waitForText("Late set")
            // The hour-old time must disappear, which shows the pull moved the sync time on.
            compose.waitUntil(30_000) { compose.onAllNodesWithText(syncedHourAgo).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText(StringResources.noEvents.he).assertDoesNotExist()
            // The timed task stands among the events; its box marks it done.
            compose.waitForText(StringResources.tasks.he + " (1)")
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.waitUntil(30_000) { stored("Check torches")?.string("done") == "true" }
        }
    }

    /**
     * Follows a task reminder from the alarm the app schedules to the notification its receiver
     * posts, and checks that the boot receiver sets the alarm again.
     */
    @Test
    fun aTaskReminderSetsAnAlarmThatPostsItsNotificationAndComesBackAfterBoot() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The notification permission is granted up front, so the receiver is able to post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val uid = Backend.signedIn("alarms@crew.example")
        val groupId = backend.createGroup(uid, "Tent R")
        // Truncated to whole seconds, so the ISO text the backend holds maps back to the same
        // milliseconds and alarm() can match the trigger time exactly.
        val at = Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS)
        backend.items += item("task-bus", "task", groupId, uid, "Call the bus", "remind_at" to at.toString())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Finds the scheduled alarm whose trigger time is the reminder's, or null when there is
        // none.
        fun alarm() = alarms.scheduledAlarms.firstOrNull { it.triggerAtMs == at.toEpochMilli() }
        launch().use {
            compose.waitForText("Call the bus")
            // The app may not set exact alarms here, so it asks once.
            compose.waitForText(onTimeReminders)
            // Not now dismisses the exact-alarm prompt; the alarm is still expected to be set.
            compose.click(StringResources.notNow)
            // The tab's load ends (and syncs the reminders) on the main looper.
            compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); alarm() != null }
            // Calls the receiver directly with the intent saved in the alarm's PendingIntent,
            // rather than waiting for the trigger time.
            ReminderReceiver().onReceive(app, shadowOf(alarm()!!.operation).savedIntent)
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            // Exactly one notification on the reminders channel must exist, and it must carry the
            // task's title.
            assertEquals("Call the bus", posted.single { it.channelId == "reminders" }.extras.getString(Notification.EXTRA_TITLE))
            // The alarm is cancelled first, so any alarm found after the boot broadcast was set
            // again by BootReceiver.
            app.getSystemService(AlarmManager::class.java)!!.cancel(alarm()!!.operation!!)
            BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
            compose.waitUntil(30_000) { alarm() != null }
        }
    }

    /**
     * Checks an event's start and end alarms, the live notification they show and remove, and that
     * the alarms become exact once the permission is given.
     */
    @Test
    fun anEventsLiveAlarmsShowItsLiveNotificationAndAreSetExactOnceAllowed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val uid = Backend.signedIn("live@crew.example")
        val groupId = backend.createGroup(uid, "Tent L")
        // Start two hours ahead and end one hour after that, both in whole seconds so the trigger
        // times compare exactly.
        val start = Instant.now().plusSeconds(7200).truncatedTo(ChronoUnit.SECONDS)
        val end = start.plusSeconds(3600)
        backend.items += item("ev-fire", "event", groupId, uid, "Fire show", "event_at" to start.toString(), "event_end_at" to end.toString())
        // A task reminding at the event's start makes a second alarm at the same time, which is
        // why live() also checks the receiver class of the saved intent.
        backend.items += item("task-wood", "task", groupId, uid, "Bring wood", "remind_at" to start.toString())
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        fun live(at: Instant) = alarms.scheduledAlarms.firstOrNull {
            it.triggerAtMs == at.toEpochMilli() && shadowOf(it.operation).savedIntent.component?.className == LiveEventReceiver::class.java.name
        }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        launch().use {
            // The prompt's button opens the system's page for exact alarms.
            compose.waitForText(onTimeReminders)
            compose.click(StringResources.openSettings)
            // The button must start an activity with the system's exact-alarm request action.
            assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).nextStartedActivity.action)
            // Both the start alarm and the end alarm for LiveEventReceiver must be set.
            compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); live(start) != null && live(end) != null }
            LiveEventReceiver().onReceive(app, shadowOf(live(start)!!.operation).savedIntent)
            // The start alarm posts one notification on the live_events channel.
            assertEquals(1, posted.allNotifications.count { it.channelId == "live_events" })
            LiveEventReceiver().onReceive(app, shadowOf(live(end)!!.operation).savedIntent)
            // The end alarm removes it again, leaving none on that channel.
            assertEquals(0, posted.allNotifications.count { it.channelId == "live_events" })
            // Once the user allows exact alarms, Android's broadcast sets them again, exact.
            ShadowAlarmManager.setCanScheduleExactAlarms(true)
            // The state-change broadcast is handed to ExactAlarmPermissionReceiver directly.
            ExactAlarmPermissionReceiver().onReceive(app, Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED))
            // The start alarm must now have an exact window.
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, live(start)!!.windowLengthMs)
        }
    }

    /**
     * Checks that the add-to-calendar button hands the event to the device calendar through an
     * insert intent.
     */
    @Test
    fun anEventGoesToTheDeviceCalendar() {
        val uid = Backend.signedIn("calendar@crew.example")
        val groupId = backend.createGroup(uid, "Tent C")
        val at = Instant.now().plusSeconds(7200).truncatedTo(ChronoUnit.SECONDS)
        backend.items += item("ev-dj", "event", groupId, uid, "DJ set", "event_at" to at.toString(), "place" to "Dome")
        launch().use {
            compose.waitForText(StringResources.events)
            compose.click(StringResources.events)
            compose.waitForText("DJ set")
            // onFirst picks the first node with the add-to-calendar description.
            compose.onAllNodesWithContentDescription(StringResources.addToCalendar.he).onFirst().performClick()
            // The click starts an activity rather than writing to the calendar itself, so the
            // intent is read from the application's shadow.
            val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_INSERT, intent.action)
            assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
            assertEquals("DJ set", intent.getStringExtra("title"))
            // The extras use CalendarContract's keys; the begin time is in epoch milliseconds and
            // must equal the event's start.
            assertEquals(at.toEpochMilli(), intent.getLongExtra("beginTime", 0))
            assertEquals("Dome", intent.getStringExtra("eventLocation"))
        }
    }

    /** Types [text] into the form field labelled [label], the open sheet's being the last. */
    private fun field(label: app.settings.LocalizedString, text: String) =
        compose.onAllNodes(hasText(label.he) and hasSetTextAction()).onLast().performTextReplacement(text)

    /**
     * Creates an event through the form with a date, start and end times, place and link, checks
     * what is stored, then edits its place and tags.
     */
    @Test
    fun createAnEventWithItsDateTimesPlaceAndLinkThenEditIt() {
        val uid = Backend.signedIn("events@crew.example")
        val groupId = backend.createGroup(uid, "Tent E")
        // The date is two days from today and is typed into the form as dd.MM.yyyy.
        val day = java.time.LocalDate.now().plusDays(2)
        launch().use {
            compose.waitForText(StringResources.events)
            compose.click(StringResources.events)
            // The form is opened only once the repository has this group as current and the
            // new-event button is present.
            compose.waitUntil(30_000) { it.homeOrNull()?.repository?.currentGroupId?.value == groupId }
            compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(StringResources.newEvent.he).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription(StringResources.newEvent.he).performClick()
            compose.waitForText(StringResources.eventName)
            field(StringResources.eventName, "Sunrise yoga")
            field(StringResources.date, day.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")))
            field(StringResources.starts, "06:00")
            field(StringResources.ends, "07:30")
            field(StringResources.location, "Beach")
            field(linkLabel, "https://yoga.example")
            compose.onAllNodesWithText(StringResources.save.he).onLast().performClick()
            compose.waitUntil(30_000) { stored("Sunrise yoga") != null }
            val event = stored("Sunrise yoga")!!
            val zone = ZoneId.systemDefault()
            // The form's times are read in the device zone: the stored offset text must mark the
            // same instant as 06:00 on that day there, and the end must mark 07:30.
            assertEquals(day.atTime(6, 0).atZone(zone).toInstant(), java.time.OffsetDateTime.parse(event.string("event_at")).toInstant())
            assertEquals(day.atTime(7, 30).atZone(zone).toInstant(), java.time.OffsetDateTime.parse(event.string("event_end_at")).toInstant())
            // Place, link, group and type are compared in one list through event::string.
            assertEquals(listOf("Beach", "https://yoga.example", groupId, "event"), listOf("place", "link", "group_id", "type").map(event::string))
            // Waits until no sheet is open before tapping the new row.
            compose.waitUntil(30_000) { it.openSheet() == null }
            compose.waitForText("Sunrise yoga")
            compose.onNodeWithText("Sunrise yoga").performClick()
            compose.waitForText(StringResources.edit)
            // The edit form has no notification switch and no group boxes: an edit sends neither.
            compose.onNodeWithText(StringResources.eventNotification.he).assertDoesNotExist()
            // A checkbox next to the group's name would be a group box; none may exist in the edit
            // form.
            compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox) and hasAnySibling(hasText("Tent E"))).assertDoesNotExist()
            field(StringResources.location, "Dunes")
            // Tags typed with commas must be stored as a JSON array of trimmed strings: music and
            // outdoor.
            field(StringResources.tags, "music, outdoor")
            compose.onAllNodesWithText(StringResources.save.he).onLast().performClick()
            compose.waitUntil(30_000) { stored("Sunrise yoga")?.string("place") == "Dunes" }
            compose.waitUntil(30_000) { stored("Sunrise yoga")?.get("tags").toString() == "[\"music\",\"outdoor\"]" }
        }
    }

    /**
     * Checks that saving a task with no title shows an error, and that a titled task saved with a
     * second group ticked is stored in both groups.
     */
    @Test
    fun aTaskWithAnEmptyTitleShowsTheFormsErrorThenSavesInTwoGroups() {
        val uid = Backend.signedIn("forms@crew.example")
        // The two group ids are kept as a set, so the final check does not depend on order.
        val groupIds = setOf(backend.createGroup(uid, "Tent F"), backend.createGroup(uid, "Tent G"))
        launch().use {
            compose.waitForText(app.tasks.noTasks)
            // One of the two groups must be current before the form opens.
            compose.waitUntil(30_000) { it.homeOrNull()?.repository?.currentGroupId?.value in groupIds }
            // The empty list's button opens the create form.
            compose.onAllNodesWithText(StringResources.newTask.he).onLast().performClick()
            compose.waitForText(titleLabel)
            compose.onAllNodesWithText(StringResources.save.he).onLast().performClick()
            // Saving with an empty title must show the generic error message.
            compose.waitForText(StringResources.genericErrorMessage)
            field(titleLabel, "Charge lamps")
            val repository = it.homeViewModel().repository
            // The other group's index in the repository's group list picks its checkbox; the boxes
            // are taken to appear in that list's order.
            val other = repository.groups.value.indexOfFirst { g -> g.id != repository.currentGroupId.value }
            compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox))[other].performClick()
            compose.onAllNodesWithText(StringResources.save.he).onLast().performClick()
            compose.waitUntil(60_000) { it.openSheet() == null }
            // group_ids must hold both groups, compared as a set of plain strings.
            compose.waitUntil(30_000) { (stored("Charge lamps")?.get("group_ids") as? JsonArray)?.map { g -> (g as JsonPrimitive).content }?.toSet() == groupIds }
        }
    }

    /**
     * Publishes an announcement to the group, follows and unfollows it into the user's events,
     * edits its title and deletes it.
     */
    @Test
    fun announcementsArePublishedFollowedEditedAndDeleted() {
        val uid = Backend.signedIn("news@crew.example")
        val groupId = backend.createGroup(uid, "Tent N")
        // Reads the announcements the backend holds for this group as seen by this user.
        fun published() = backend.announcements(groupId, uid)
        launch().use {
            compose.waitForText(StringResources.events)
            compose.click(StringResources.events)
            compose.waitForText(StringResources.suggestions)
            compose.click(StringResources.suggestions)
            compose.waitForText(StringResources.groupSuggestions)
            field(StringResources.announcementPrompt, "Headliner at 22:00")
            field(linkLabel, "https://fest.example/live")
            compose.click(StringResources.publishSuggestionToGroup)
            // The announcement's link must be stored, and exactly one announcement must exist.
            compose.waitUntil(30_000) { published().singleOrNull()?.string("link") == "https://fest.example/live" }
            // Its title is taken from the prompt text.
            assertEquals("Headliner at 22:00", published().single().string("title"))
            compose.waitUntil(30_000) { compose.onAllNodes(isToggleable() and hasAnySibling(hasText(StringResources.addToMyEvents.he))).fetchSemanticsNodes().isNotEmpty() }
            // The follow toggle is clicked through its semantics action rather than a touch.
            compose.onAllNodes(isToggleable() and hasAnySibling(hasText(StringResources.addToMyEvents.he))).onLast().performSemanticsAction(SemanticsActions.OnClick)
            // Following must set subscribed to true for this user.
            compose.waitUntil(30_000) { compose.waitForIdle(); published().single().string("subscribed") == "true" }
            // Following must also add an item with the announcement's title owned by this user.
            compose.waitUntil(30_000) { backend.items.toList().any { it.string("title") == "Headliner at 22:00" && it.string("owner_id") == uid } }
            compose.onAllNodes(isToggleable() and hasAnySibling(hasText(StringResources.addToMyEvents.he))).onLast().performSemanticsAction(SemanticsActions.OnClick)
            // A second click must set subscribed back to false.
            compose.waitUntil(30_000) { published().single().string("subscribed") == "false" }
            compose.click(StringResources.edit)
            field(titleLabel, "Headliner at 23:00")
            compose.onAllNodesWithText(StringResources.save.he).onLast().performClick()
            // The edit must replace the stored title.
            compose.waitUntil(30_000) { published().single().string("title") == "Headliner at 23:00" }
            compose.waitUntil(30_000) { it.openSheet() == null }
            compose.click(StringResources.suggestions)
            compose.waitForText("Headliner at 23:00")
            // The delete button must remove the announcement from the backend.
            compose.onNodeWithContentDescription(StringResources.deleteSuggestion.he).performClick()
            compose.waitUntil(30_000) { published().isEmpty() }
        }
    }
}
