package com.elroria.app

import ai.SettingsSheetContent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.ai.AiNoSessions
import app.ai.AiSendLabel
import app.ai.AiSessionsLabel
import app.ai.AiThinking
import app.ai.StatusCreatedText
import app.api.ItemType
import app.auth2.AI_ASSISTANT_LABEL
import app.home.DeepLinkParser
import app.home.SheetRegistry
import app.settings.StringResources
import app.tasks.TasksViewModel
import home.SheetKey
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The AI assistant: chat, past chats, and the AI settings, against the AI service stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiTest {
    /**
     * One backend object serves every test class, so data left by earlier tests stays in it;
     * lookups below filter by uid or id for that reason.
     */
    private val backend = Backend.server

    /**
     * Empty rule: no activity starts with the rule, because each test launches MainActivity itself
     * through launch(), with or without a link.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs after every test, even a failed one, so a disabled assistant and a reachable AI service
     * are what the next test finds.
     */
    @After
    fun aiOff() {
        backend.ai.config = backend.ai.configOf(enabled = false)
        backend.ai.available = true
    }

    /** The link that opens the AI chat with [q] as its first message. */
    private fun chatLink(q: String) = Intent(Intent.ACTION_VIEW, Uri.parse("crew://ai?q=" + Uri.encode(q)))
        .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)

    /**
     * A group task that is not done, shaped as the backend stores items, for a test to add to
     * backend.items before launch.
     */
    private fun item(id: String, groupId: String, title: String) = buildJsonObject {
        put("id", id); put("type", "task"); put("group_id", groupId); put("title", title); put("done", false)
    }

    /**
     * Reads the sessions under the backend's lock and keeps only this user's, since other tests'
     * sessions stay in the same map.
     */
    private fun sessionsOf(uid: String) = backend.locked { backend.ai.sessions.values.filter { it.uid == uid } }

    /**
     * Locks the items list while reading it; first throws when no item has this id, and the raw
     * done element is returned for comparison with JsonPrimitive(true).
     */
    private fun doneOf(id: String) = synchronized(backend.items) { backend.items.first { (it["id"] as JsonPrimitive).content == id }["done"] }

    @Test
    fun chatSendsTheMessageShowsTheReplyAppliesItsActionsAndShowsAFailedCall() {
        // Managed mode lets the chat answer with no provider or key of the user's own.
        val uid = Backend.signedIn("ai.chat@crew.example")
        backend.createGroup(uid, "Crew")
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        launch().use { scenario ->
            // The link comes once the reminders tab's own loads have ended, so the screens stand still around the chat.
            val repository = (ApplicationProvider.getApplicationContext<CrewApp>()).container.repository
            // Returns null rather than failing when the view model cannot be got from the
            // activity, so the loaded check below can simply turn false.
            val tasks = { var vm: TasksViewModel? = null; scenario.onActivity { vm = runCatching { ViewModelProvider(it)[TasksViewModel::class.java] }.getOrNull() }; vm }
            // Loaded means three things at once: a current group is set, tasks have been loaded
            // into itemsByType, and the tasks view model reports no load running.
            val loaded = { repository.currentGroupId.value != null && ItemType.TASK in repository.itemsByType.value && tasks()?.loadingState?.value == false }
            // Their calls end on the main looper, whose clock the waits move on.
            compose.waitUntil(60_000) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); loaded() }
            compose.waitForIdle()
            // Checked again after waitForIdle, so the link is handled only once the state still
            // holds after composition has settled.
            compose.waitUntil(60_000) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); loaded() }
            // The link is handed to the running activity instead of relaunching it, so the
            // reminders tab stays loaded behind the chat.
            scenario.onActivity { it.handleDeepLink(DeepLinkParser.fromIntent(chatLink("add task Buy ice"))) }
            compose.waitForText("Added the task “Buy ice” to Crew.")
            compose.waitForText(StatusCreatedText)
            // The reply's task action pulls the group's tasks again (the chat thinks until it ends); its answer comes in on the main looper.
            compose.waitUntil(30_000) {
                ShadowLooper.idleMainLooper()
                repository.itemsByType.value[ItemType.TASK].orEmpty().any { it.title == "Buy ice" } && compose.onAllNodesWithText(AiThinking.he).fetchSemanticsNodes().isEmpty()
            }
            // single() also checks that the group holds exactly this one task; it throws on zero
            // or more.
            val taskId = repository.itemsByType.value.getValue(ItemType.TASK).single().id

            // The task card's check marks the task done.
            compose.onNode(hasClickAction() and hasAnySibling(hasText("Buy ice")) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role) and !hasSetTextAction()).performClick()
            compose.waitUntil(30_000) { doneOf(taskId) == JsonPrimitive(true) }

            // A failed call shows the service's message in an error bubble.
            backend.ai.available = false
            // The last text field on screen is taken as the chat's input.
            compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("what is left?")
            compose.onNodeWithText(AiSendLabel.he).performClick()
            compose.waitForText("The assistant can't be reached right now")

            // The task's card opens the task; the reminders' row of the task leaves once the app has it done.
            val card = hasText("Buy ice") and !hasAnySibling(isToggleable())
            // onNode fails on several matches, so it waits until exactly one such node remains.
            compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); compose.onAllNodes(card).fetchSemanticsNodes().size == 1 }
            compose.onNode(card).performClick()
            compose.waitUntil(30_000) { scenario.openSheet() == SheetKey.ITEM_DETAIL }
            // The newest queued sheet carries the task's id in its args, tying the open detail to
            // the task the assistant added.
            assertEquals(taskId, scenario.homeViewModel().sheetQueue.value.last().args["id"])
        }
    }

    @Test
    fun aTaskTheAssistantAddsLeavesTheUsersPersonalTaskOnTheReminders() {
        // A personal task with no group_id, owned by this user, added directly to the backend
        // before launch.
        val uid = Backend.signedIn("ai.personal@crew.example")
        backend.createGroup(uid, "Crew")
        backend.items += buildJsonObject {
            put("id", "ai-sun"); put("type", "task"); put("owner_id", uid); put("visibility", "personal"); put("title", "Sunscreen"); put("done", false)
        }
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        launch().use { scenario ->
            compose.waitForText("Sunscreen")
            scenario.onActivity { it.handleDeepLink(DeepLinkParser.fromIntent(chatLink("add task Pack hats"))) }
            compose.waitForText("Added the task “Pack hats” to Crew.")
            // Back closes the chat sheet and returns to the reminders.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(30_000) { scenario.openSheet() != SheetKey.AI_CHAT && compose.onAllNodes(hasText("Pack hats")).fetchSemanticsNodes().isNotEmpty() }
            // The assistant's group task has landed, and the personal task is still listed beside
            // it.
            compose.onNodeWithText("Sunscreen").assertExists()
        }
    }

    @Test
    fun pastChatsOpenRenameAndDelete() {
        val uid = Backend.signedIn("ai.sessions@crew.example")
        val groupId = backend.createGroup(uid, "Crew")
        backend.items += item("ai-tent", groupId, "Tent")
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        // Here the link starts the app itself, instead of reaching an activity that is already
        // running.
        launch(chatLink("where is the Tent?")).use {
            compose.waitForText("In Crew: Tent (task)")
            // The list shows the chats that the backend holds when it opens.
            compose.waitUntil(30_000) { sessionsOf(uid).isNotEmpty() }
            compose.click(AiSessionsLabel)
            compose.waitForText("where is the Tent?")

            // This user has a single session, so the one rename button belongs to it.
            compose.onNodeWithContentDescription(StringResources.rename.he).performClick()
            compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Tent talk")
            compose.click(StringResources.save)
            compose.waitForText("Tent talk")
            // The new title reached the backend, not only the screen.
            assertEquals(listOf("Tent talk"), sessionsOf(uid).map { it.title })

            // Opening it shows its turns again.
            compose.onNodeWithText("Tent talk").performClick()
            // The sessions label shows again once the chat view is back with the reopened session.
            compose.waitForText(AiSessionsLabel)
            compose.onNodeWithText("In Crew: Tent (task)").assertExists()

            compose.click(AiSessionsLabel)
            compose.waitForText("Tent talk")
            // The list loads again when it opens: a delete before the load ends comes back with it.
            compose.waitUntil(30_000) { compose.onAllNodesWithText(StringResources.loading.he).fetchSemanticsNodes().isEmpty() }
            compose.onNode(hasContentDescription(StringResources.delete.he) and hasAnySibling(hasText("Tent talk"))).performClick()
            compose.waitForText(AiNoSessions)
            compose.waitUntil(30_000) { sessionsOf(uid).isEmpty() }
        }
    }

    @Test
    fun ownProviderModelAndKeyFromTheSettingsGoWithTheChat() {
        // Registers the settings sheet's content under USER_SETTINGS so the account menu can open
        // it in this test.
        val app = ApplicationProvider.getApplicationContext<CrewApp>().container
        SheetRegistry.registerSheet(
            SheetKey.USER_SETTINGS,
            composableLambdaInstance(-108664206, true, SettingsSheetContent(app.settings, app.session, app.repository, 2)),
        )
        val uid = Backend.signedIn("ai.settings@crew.example")
        backend.createGroup(uid, "Crew")
        // Not managed: the chat needs the user's own provider, model and key, chosen below.
        backend.ai.config = backend.ai.configOf(enabled = true, models = mapOf("openai" to listOf("gpt-4o", "gpt-4o-mini")))
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.onNodeWithContentDescription(StringResources.account.he).performClick()
            compose.click(StringResources.settings)
            compose.waitForText(AI_ASSISTANT_LABEL)
            // The provider, then the model of that provider (menu items are clicked by their action).
            compose.onNode(hasText(AI_ASSISTANT_LABEL.he) and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick()
            compose.onNodeWithText("openai").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForIdle()
            compose.onAllNodes(hasText("openai") and hasClickAction()).onLast().apply { runCatching { performScrollTo() } }.performClick()
            compose.onNodeWithText("gpt-4o-mini").performSemanticsAction(SemanticsActions.OnClick)
            compose.waitForIdle()
            // The last text field in the AI settings is taken as the key's field.
            compose.onAllNodes(hasSetTextAction()).onLast().apply { runCatching { performScrollTo() } }.performTextInput("sk-own-key")
            compose.waitForIdle()
        }
        // A second launch reads the saved settings, so the chat's request must carry them.
        launch(chatLink("add task Water")).use {
            compose.waitForText("Added the task “Water” to Crew.")
            val sent = backend.ai.requests.last()
            // The newest request sent to the AI service holds exactly the chosen provider, model
            // and key.
            assertEquals(listOf("openai", "gpt-4o-mini", "sk-own-key"), listOf("provider", "model", "api_key").map { (sent[it] as JsonPrimitive).content })
        }
    }

    @Test
    fun withoutAKeyOrTheManagedModeTheChatAsksToSetUpAndSendsNothing() {
        val uid = Backend.signedIn("ai.setup@crew.example")
        backend.createGroup(uid, "Crew")
        backend.ai.config = backend.ai.configOf(enabled = true, models = mapOf("openai" to listOf("gpt-4o")))
        // Request count before launch; an equal count afterwards shows the chat sent nothing.
        val before = backend.ai.requests.size
        launch(chatLink("add task Hats")).use {
            compose.waitForText(StringResources.setUpAssistantNotice)
            compose.click(StringResources.openSettingsLabel)
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.USER_SETTINGS }
            assertEquals(before, backend.ai.requests.size)
        }
    }

    @Test
    fun theGroupsManagedQuotaLetsTheChatAnswerWithoutAKey() {
        val uid = Backend.signedIn("ai.sponsor@crew.example")
        val groupId = backend.createGroup(uid, "Crew")
        // Neither managed mode nor a user key: only the group's sponsored entry lets the chat
        // answer.
        backend.ai.config = backend.ai.configOf(enabled = true)
        // Written under the backend's lock, as its other readers and writers use.
        backend.locked { backend.ai.sponsored[groupId] = 1 }
        launch(chatLink("hello sponsor")).use {
            compose.waitForText("Nothing in Crew matches “hello sponsor”.")
        }
    }

    @Test
    fun managedModeAnswersWithoutTheUsersProviderOrKey() {
        val uid = Backend.signedIn("ai.managed@crew.example")
        backend.createGroup(uid, "Crew")
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        launch(chatLink("hello there")).use {
            compose.waitForText("Nothing in Crew matches “hello there”.")
            val sent = backend.ai.requests.last()
            // A missing field and a JSON null both give null through the safe cast and
            // contentOrNull, so either passes.
            assertTrue(listOf("provider", "model", "api_key").all { (sent[it] as? JsonPrimitive)?.contentOrNull == null })
        }
    }
}
