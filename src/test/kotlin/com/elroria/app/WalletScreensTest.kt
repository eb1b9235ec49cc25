/*
 * Drives the wallet's screens from app launch against a fake backend server: the expense list, the
 * new-expense form with its split dialog, and the expense detail. `trip` creates the signed-in
 * user, a second member and a group, and can store a 100 USD dinner split 50/50. It also fills the
 * `dana` and `ben` fields that `expense` and later assertions read, so it must run first.
 * `openWallet` launches the app, waits for the group to become current and opens the wallet tab
 * before running the test body. `node` and `tap` wait up to 30 seconds for a matching node and act
 * on the first match. Results are checked against what the server stores.
 */
package com.elroria.app

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.settings.StringResources
import com.elroria.backend.Party
import com.elroria.backend.StoredExpense
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The wallet's screens from the app's start: the expense list, the form, the detail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class WalletScreensTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The assistant's config lives on the server, so it is turned off after every test; the
     * assistant test leaves it enabled otherwise.
     */
    @After
    fun aiOff() {
        backend.ai.config = backend.ai.configOf(enabled = false)
    }

    /**
     * Set by `trip` and read by `expense` and by the assertions, so `trip` must run before either.
     */
    private lateinit var dana: String
    private lateinit var ben: String

    /** Dana (signed in) and Ben share the group "Trip", where Dana (or Ben when [benPaid]) paid 100 USD for "Dinner" when [dinner]; the answer is the group's id. */
    private fun trip(email: String, dinner: Boolean = true, benPaid: Boolean = false): String {
        dana = Backend.signedIn(email)
        ben = backend.createAccount("ben-$email", "secret1", "Ben")
        val group = backend.createGroup(dana, "Trip")
        backend.addMember(group, ben)
        if (dinner) expense(group, "Dinner", if (benPaid) ben else dana)
        return group
    }

    /**
     * Stores a 100 USD expense for the payer, always split 50/50 between Dana and Ben whoever
     * paid, with the given tags.
     */
    private fun expense(group: String, title: String, payer: String, tags: List<String> = emptyList()) = backend.locked {
        backend.store.nextId("e").also { id ->
            backend.wallet.expenses[id] = StoredExpense(
                id, group, title, 100.0, "USD", payer, listOf(Party("user", payer, null, null, 100.0)),
                listOf(Party("user", dana, null, null, 50.0), Party("user", ben, null, null, 50.0)),
            ).also { e -> e.tags = tags }
        }
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        condition()
    }

    /** Starts the app, waits until [group] is the current group and opens its wallet tab. */
    private fun openWallet(group: String, body: (ActivityScenario<MainActivity>) -> Unit) = launch().use {
        waitFor { it.homeOrNull()?.repository?.currentGroupId?.value == group }
        compose.click(StringResources.wallet)
        body(it)
    }

    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Waits until at least one node of the merged tree matches, then returns the first. It
        // fails after 30 seconds with none.
        waitFor { compose.onAllNodes(matcher, useUnmergedTree = false).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(matcher, useUnmergedTree = false)[0]
    }

    private fun tap(matcher: SemanticsMatcher) =
        node(matcher).apply { runCatching { performScrollTo() } }.performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun walletTabListsTheGroupsExpenses() {
        val group = trip("list@crew.example")
        openWallet(group) {
            node(hasText("Dinner"))
        }
    }

    @Test
    fun aGroupExpenseIsCreatedThroughTheFormAndSplitEqually() {
        val group = trip("create@crew.example", dinner = false)
        openWallet(group) {
            tap(hasText(app.expense.newExpense.he) and hasClickAction())
            node(hasText(app.expense.titleLabel.he)).performTextInput("Taxi")
            // Without an amount the form does not save.
            node(hasText(StringResources.save.he) and hasClickAction()).assertIsNotEnabled()
            node(hasText(StringResources.amount.he)).performTextInput("60")
            // Waiting for Ben's row makes sure the members have loaded before saving, so the equal
            // split covers both: 60 gives 30 each.
            node(hasText("Ben"))
            tap(hasText(StringResources.save.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.any { e -> e.title == "Taxi" } } }
            val taxi = backend.locked { backend.wallet.expenses.values.single { e -> e.title == "Taxi" } }
            assertEquals(group, taxi.groupId)
            assertEquals(listOf(30.0, 30.0), taxi.splits.map { p -> p.amount })
        }
    }

    @Test
    fun tryAgainSendsARefusedChangeOnceTheBackendTakesIt() {
        val group = trip("retry@crew.example", dinner = false)
        openWallet(group) {
            tap(hasText(app.expense.newExpense.he) and hasClickAction())
            node(hasText(app.expense.titleLabel.he)).performTextInput("Taxi")
            node(hasText(StringResources.amount.he)).performTextInput("60")
            node(hasText("Ben"))
            // Ben leaves the group before the expense is saved: the backend refuses it, and it waits to be sent again.
            backend.locked { backend.store.removeMember(backend.store.group(group), ben) }
            tap(hasText(StringResources.save.he) and hasClickAction())
            // The failed-items text formatted for a count of one, matched exactly below.
            val failed = app.expense.failedItemsFormat.he.format(1)
            node(hasText(failed))
            backend.addMember(group, ben)
            // Tapping the failed-items notice sends the change again, now that Ben is back in the
            // group.
            tap(hasText(failed))
            waitFor { backend.locked { backend.wallet.expenses.values.any { e -> e.groupId == group && e.title == "Taxi" } } }
            waitFor { compose.onAllNodes(hasText(failed)).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun aGroupExpenseMadeOfflineWaitsAcrossARestartAndIsSentOnceOnline() {
        val group = trip("offline-expense@crew.example", dinner = false)
        fun cabs() = backend.locked { backend.wallet.expenses.values.count { e -> e.groupId == group && e.title == "Cab" } }
        // Matches any node whose text contains the pending-sync label.
        val waiting = hasText(app.i18n.PendingSync.he, substring = true)
        openWallet(group) {
            deviceOnline(false)
            tap(hasText(app.expense.newExpense.he) and hasClickAction())
            node(hasText(app.expense.titleLabel.he)).performTextInput("Cab")
            node(hasText(StringResources.amount.he)).performTextInput("60")
            node(hasText("Ben"))
            tap(hasText(StringResources.save.he) and hasClickAction())
            node(hasText("Cab") and waiting)
        }
        // The first launch has ended and nothing reached the server.
        assertEquals(0, cabs())
        // Started again, still offline: it still waits; once the network is back it is sent, and listed once.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // A fresh launch from the launcher intent: the waiting expense must have outlived the
        // closed activity.
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).use {
            compose.click(StringResources.wallet)
            node(hasText("Cab") and waiting)
            assertEquals(0, cabs())
            deviceOnline(tellApp = true)
            waitFor { cabs() == 1 && compose.onAllNodes(waiting).fetchSemanticsNodes().isEmpty() }
            // Exactly one Cab node: the sent expense replaces the waiting one and does not show
            // twice.
            assertEquals(1, compose.onAllNodes(hasText("Cab")).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun anExpenseTheAssistantAddsShowsInTheOpenWalletOnceItsChatCloses() {
        val group = trip("ai-expense@crew.example")
        // A managed, enabled assistant answers chat requests on the server's side.
        backend.ai.config = backend.ai.configOf(enabled = true, managed = true)
        openWallet(group) {
            // Once the wallet has loaded the group's expenses.
            node(hasText("Dinner"))
            // The deep link carries the request text, URI-encoded, and is handed to the activity's
            // link handler without going through an intent launch.
            val link = android.net.Uri.parse("crew://ai?q=" + android.net.Uri.encode("add expense Ice 30"))
            it.onActivity { a -> a.handleDeepLink(app.home.DeepLinkParser.fromIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, link))) }
            node(hasText("Added the expense “Ice” to Trip."))
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            // Waits until the chat sheet is no longer the open sheet, since the list must show Ice
            // only after the chat closes.
            waitFor { it.openSheet() != home.SheetKey.AI_CHAT }
            node(hasText("Ice"))
        }
    }

    @Test
    fun thePayerDeletesAnExpenseAndRestoresItFromTheDeletedList() {
        val group = trip("delete@crew.example")
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            tap(hasText(StringResources.deleteExpense.he) and hasClickAction())
            tap(hasText(StringResources.delete.he) and hasClickAction())
            // A delete by the payer only marks the expense with who deleted it; restoring clears
            // that mark.
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.deletedBy != null } }
            tap(hasText(app.expense.restoreLabel.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.deletedBy == null } }
        }
    }

    @Test
    fun aReceiptFromTheGalleryIsAttachedInTheExpenseDetail() {
        val group = trip("detail-receipt@crew.example")
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            tap(hasText(app.expense.galleryLabel.he) and hasClickAction())
            it.pickFile(byteArrayOf(5, 6, 7))
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.receipts.isNotEmpty() } }
        }
    }

    @Test
    fun aPhotoFromTheCameraIsAttachedInTheExpenseDetail() {
        val group = trip("detail-photo@crew.example")
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            tap(hasText(StringResources.camera.he) and hasClickAction())
            it.onActivity { a ->
                val started = shadowOf(a).nextStartedActivityForResult
                // The capture intent's EXTRA_OUTPUT names where the photo must be written.
                val target = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                // The camera app can write only to a URI the app grants, not to a file path of the app's own.
                assertEquals("content", target.scheme)
                // Writes bytes to that URI as a camera would, then answers with RESULT_OK and no
                // data, since the result is the written file.
                a.contentResolver.openOutputStream(target)!!.use { out -> out.write(byteArrayOf(8, 9)) }
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
            }
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.receipts.isNotEmpty() } }
        }
    }

    @Test
    fun aReceiptTheBackendRefusesShowsItsMessage() {
        val group = trip("detail-refused@crew.example")
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            // Waiting for the gallery button first means the detail is open before the membership
            // changes.
            node(hasText(app.expense.galleryLabel.he) and hasClickAction())
            // Dana is taken out of the group while its expense is open: the backend refuses her receipt.
            backend.locked { backend.store.removeMember(backend.store.group(group), dana, heir = ben) }
            tap(hasText(app.expense.galleryLabel.he) and hasClickAction())
            it.pickFile(byteArrayOf(5, 6, 7))
            // The server's refusal text and the app's own failure message both show.
            node(hasText("Not a member of this group"))
            node(hasText(app.expense.receiptAttachFailed.he))
        }
    }

    @Test
    fun tagsAreSavedFromTheExpenseDetail() {
        val group = trip("tags@crew.example")
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            // The tag input is found as the text field that shares a parent with a save button.
            node(hasSetTextAction() and hasAnySibling(hasText(StringResources.save.he))).performTextInput("Road")
            tap(hasText(StringResources.save.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.tags } == listOf("Road") }
        }
    }

    /** A node whose first text starts with [prefix]. */
    private fun startsWith(prefix: String) = SemanticsMatcher("text starting with $prefix") { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text?.startsWith(prefix) == true
    }

    @Test
    fun aCommentIsSentFromTheExpenseDetail() {
        val group = trip("comment@crew.example")
        val bensText = "Split it later"
        backend.locked {
            // A comment by Ben is seeded on the server, so the detail opens with one already
            // there.
            backend.wallet.expenses.values.single { e -> e.groupId == group }.comments += buildJsonObject {
                put("id", "c-ben"); put("text", bensText); put("author_name", "Ben"); put("author_id", ben); put("created_at", "2026-01-02T10:00:00Z")
            }
        }
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            // The comment field is found by its placeholder text.
            node(hasText("כתוב הודעה...")).performTextInput("Paid in cash")
            // The send button: the text-less button on the comment field's line.
            val field = node(hasText("Paid in cash")).fetchSemanticsNode().boundsInRoot
            // The send button has no text and no editable text, and its centre lies vertically
            // within the typed field's bounds, so it sits on the same line.
            tap(hasClickAction() and SemanticsMatcher("on the comment field's line, without text") { n ->
                n.config.getOrNull(SemanticsProperties.Text) == null && n.config.getOrNull(SemanticsProperties.EditableText) == null &&
                    n.boundsInRoot.center.y in field.top..field.bottom
            })
            // The new comment must follow Ben's, in that order.
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.comments.map { c -> c.string("text") } } == listOf(bensText, "Paid in cash") }
            // Both come as CommentBubbles: a member's under their name, the user's own without it.
            node(hasText("Paid in cash") and !hasSetTextAction())
            node(startsWith("Ben · "))
            // The user's own comment carries no name prefix, so no node starts with hers.
            assertEquals(0, compose.onAllNodes(startsWith("Dana · ")).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun oneWhoDidNotPayGivesAReasonToDelete() {
        // Ben paid, so Dana is not the payer and the delete dialog asks her for a reason.
        val group = trip("reason@crew.example", benPaid = true)
        openWallet(group) {
            tap(hasText("Dinner") and hasClickAction())
            tap(hasText(StringResources.deleteExpense.he) and hasClickAction())
            node(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Wrong group")
            tap(hasText(StringResources.delete.he) and hasClickAction())
            // The reason typed in the dialog is stored on the expense.
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.deleteReason } == "Wrong group" }
        }
    }

    /** Dana creates "Hotel" for 90 through the split dialog in [mode], where [edit] sets the parts; the answer is each one's part at the backend. */
    private fun splitHotel(email: String, mode: app.settings.LocalizedString, edit: () -> Unit): Map<String, Double> {
        val group = trip(email, dinner = false)
        openWallet(group) {
            openSplit("Hotel", "90", "Ben", mode)
            edit()
            // Saves the dialog, waits until no dialog remains, then saves the form itself.
            tap(hasText(StringResources.save.he) and hasClickAction() and hasAnyAncestor(isDialog()))
            waitFor { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
            tap(hasText(StringResources.save.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.any { e -> e.groupId == group && e.title == "Hotel" } } }
        }
        // Maps each split to "Ben" when its user is Ben and "Dana" otherwise, with its stored
        // amount.
        return backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group && e.title == "Hotel" }.splits.associate { p -> (if (p.userId == ben) "Ben" else "Dana") to p.amount } }
    }

    /** A new expense [title] of [amount], once [member] has loaded into it, opens the split dialog in [mode]. */
    private fun openSplit(title: String, amount: String, member: String, mode: app.settings.LocalizedString) {
        tap(hasText(app.expense.newExpense.he) and hasClickAction())
        node(hasText(app.expense.titleLabel.he)).performTextInput(title)
        node(hasText(StringResources.amount.he)).performTextInput(amount)
        node(hasText(member))
        // Opens the split picker by its label followed by a colon and a space, then picks the
        // mode.
        tap(hasText(app.expense.splitLabel.he + ": ", substring = true) and hasClickAction())
        tap(hasText(mode.he) and hasClickAction())
    }

    /** The dialog's inputs: Ben's first, the user's own last. */
    private fun dialogField(index: Int) = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index]

    @Test
    fun aSplitByPercentShowsWhatIsLeftUntilItAddsUp() {
        val parts = splitHotel("percent@crew.example", app.expense.PercentsLabel) {
            // Both fields start at 50 percent.
            waitFor { compose.onAllNodes(hasText("50", substring = true) and hasSetTextAction()).fetchSemanticsNodes().size == 2 }
            dialogField(0).performTextReplacement("30")
            // Matches the left-to-allocate text by its part before the placeholder. Ben at 30% is
            // 27, Dana still at 50% is 45, so 90 − 27 − 45 = 18.00 is left.
            node(hasText(app.expense.LeftToAllocate.he.substringBefore("%s"), substring = true) and hasText("18.00", substring = true))
            node(hasText(StringResources.save.he) and hasClickAction() and hasAnyAncestor(isDialog())).assertIsNotEnabled()
            // 30 + 70 adds up to 100 percent, so the dialog's save becomes enabled.
            dialogField(1).performTextReplacement("70")
        }
        // 30% of 90 is 27, and 70% is 63.
        assertEquals(mapOf("Ben" to 27.0, "Dana" to 63.0), parts)
    }

    @Test
    fun aSplitByPercentAmongThreeAddsUpWithoutEdits() {
        val group = trip("percent-three@crew.example", dinner = false)
        // A third member makes 100 percent split unevenly.
        backend.addMember(group, backend.createAccount("cleo-percent@crew.example", "secret1", "Cleo"))
        openWallet(group) {
            openSplit("Villa", "1000", "Cleo", app.expense.PercentsLabel)
            // 33.33, 33.33 and 33.34: the even parts add up to the whole 1000.
            waitFor { compose.onAllNodes(hasText("33.3", substring = true) and hasSetTextAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().size == 3 }
            node(hasText(StringResources.save.he) and hasClickAction() and hasAnyAncestor(isDialog())).assertIsEnabled()
        }
    }

    @Test
    fun aSplitByAmountGivesTheRestToThoseNotTyped() {
        val parts = splitHotel("amounts@crew.example", app.expense.AmountsLabel) {
            // Both fields start at half of 90, which is 45.
            waitFor { compose.onAllNodes(hasText("45", substring = true) and hasSetTextAction()).fetchSemanticsNodes().size == 2 }
            dialogField(0).performTextReplacement("20")
        }
        // Ben is typed at 20, and the 70 left goes to Dana, whose field was not edited.
        assertEquals(mapOf("Ben" to 20.0, "Dana" to 70.0), parts)
    }

    @Test
    fun aSplitBySharesDividesByTheShares() {
        // The first "+" belongs to Ben's row, giving him 2 shares against Dana's 1: 90 × 2/3 = 60
        // and 90 × 1/3 = 30.
        val parts = splitHotel("shares@crew.example", app.expense.SharesLabel) { tap(hasText("+") and hasClickAction()) }
        assertEquals(mapOf("Ben" to 60.0, "Dana" to 30.0), parts)
    }

    @Test
    fun theListFiltersByScopeAndByTag() {
        val group = trip("filters@crew.example")
        // Bus is tagged Road, Dinner gets Food, and Gift is a personal expense tied to the group,
        // so each filter leaves a different set.
        expense(group, "Bus", dana, listOf("Road"))
        backend.locked {
            backend.wallet.expenses.values.single { e -> e.groupId == group && e.title == "Dinner" }.tags = listOf("Food")
            backend.wallet.personal["p-gift"] = buildJsonObject {
                put("id", "p-gift"); put("title", "Gift"); put("amount", 4.0); put("currency", "USD")
                put("owner_id", dana); put("group_id", group); put("spent_at", "2020-01-01T10:00:00Z")
            }
        }
        fun shown(title: String) = compose.onAllNodes(hasText(title)).fetchSemanticsNodes().isNotEmpty()
        openWallet(group) {
            node(hasText("Gift"))
            // Tapping the Road chip shows only Bus; tapping it again clears the tag filter before
            // the personal scope is chosen.
            tap(hasText("Road") and hasClickAction())
            waitFor { shown("Bus") && !shown("Dinner") && !shown("Gift") }
            tap(hasText("Road") and hasClickAction())
            tap(hasText(app.i18n.PersonalLabel.he) and hasClickAction())
            // The personal scope lists Gift alone, hiding both group expenses.
            waitFor { shown("Gift") && !shown("Dinner") && !shown("Bus") }
        }
    }
}
