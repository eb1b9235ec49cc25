package com.elroria.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import app.settings.StringResources
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import app.api.DebtParty
import app.expense.DebtComparator
import app.repository.ExpenseRepository
import app.expense.ExpenseViewModel
import app.support.CurrencyConverter
import com.elroria.app.data.DebtDto
import com.elroria.backend.Party
import com.elroria.backend.StoredExpense
import com.elroria.backend.fileBytes
import com.elroria.backend.addFile
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import home.SheetKey
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.put
import org.junit.Assert.assertTrue
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The wallet's balances, settle-up, budget, receipts and currency, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class WalletBalancesTest {
    /**
     * Each test signs in with its own email, so the accounts and groups it creates stay apart from
     * those of other tests on the same server.
     */
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Ids returned by the server for the group, the two members and the stored dinner expense,
     * kept so assertions can look records up.
     */
    private class Trip(val group: String, val dana: String, val ben: String, val dinner: String)

    /** Dana (signed in) and Ben share the group "Trip"; Dana (Ben when [benPaid]) paid [amount] [currency] (100 USD) for "Dinner", split equally between them. */
    private fun trip(email: String, amount: Double = 100.0, currency: String = "USD", benPaid: Boolean = false): Trip {
        // `signedIn` gives the signed-in user's id, which later becomes the group's creator and
        // the default payer.
        val dana = Backend.signedIn(email)
        val ben = backend.createAccount("ben-$email", "secret1", "Ben")
        val group = backend.createGroup(dana, "Trip")
        backend.addMember(group, ben)
        val payer = if (benPaid) ben else dana
        // The expense is written straight into the server's store under its lock, so the app finds
        // it already there on its first load. The payer is recorded as paying the whole amount,
        // and each member's split is half, so 100 USD gives 50 each.
        val id = backend.locked {
            backend.store.nextId("e").also { id ->
                backend.wallet.expenses[id] = StoredExpense(
                    id, group, "Dinner", amount, currency, payer, listOf(Party("user", payer, null, null, amount)),
                    listOf(Party("user", dana, null, null, amount / 2), Party("user", ben, null, null, amount / 2)),
                )
            }
        }
        return Trip(group, dana, ben, id)
    }

    /** Waits for [condition], running what the app posted to the main looper meanwhile. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Advancing the main looper by a second on each poll lets delayed work the app posted run;
        // without it, conditions that depend on that work would time out after 30 seconds.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        condition()
    }

    /** The app's repository once the home has loaded the trip's group, and the wallet's view model for it. */
    private fun wallet(scenario: androidx.test.core.app.ActivityScenario<MainActivity>, trip: Trip): Pair<ExpenseRepository, ExpenseViewModel> {
        // Waits until the home screen's repository has picked the trip's group as current. Only
        // then is the repository taken and a new ExpenseViewModel built for that group, apart from
        // the one the screen uses.
        compose.waitUntil(30_000) { scenario.homeOrNull()?.repository?.currentGroupId?.value == trip.group }
        val repository = scenario.homeViewModel().repository
        return repository to ExpenseViewModel(repository, trip.group)
    }

    /**
     * Setting the package makes the VIEW intent resolve to this app's own activity and not to any
     * other handler of the crew scheme.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)

    /**
     * Looks up a personal expense in the server by its title under the lock, answering null when
     * none matches, so tests can wait for a create, rename or delete to land.
     */
    private fun personal(title: String) = backend.locked { backend.wallet.personal.values.firstOrNull { p -> p.string("title") == title } }

    @Test
    fun aWalletLinkOpensTheOwedSectionWithEachDebtsBreakdown() {
        // Dana paid here, so the debt is Ben's and shows in the owed section the link opens.
        trip("balances@crew.example")
        launch(link("crew://wallet?section=owed")).use {
            // Ben owes his half of Dinner.
            compose.waitForText("Ben")
            compose.waitForText("חלק ב״Dinner״")
            // The breakdown sheet is opened through the home view model, without the clicks that
            // lead to it.
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.BALANCE_BREAKDOWN) }
            compose.waitForText(StringResources.actualPaidLabel)
        }
    }

    @Test
    fun settleUpRecordsARepaymentAndTheBalancesChange() {
        val trip = trip("settle@crew.example")
        launch(link("crew://wallet?section=owed")).use {
            // `clickLast` acts on the last node with this label, as the label can appear more than
            // once on screen.
            compose.clickLast(app.expense.markSettledLabel.he)
            // The amount comes filled in: 50 USD at the served 3.7 ILS per dollar.
            compose.waitForText("185")
            compose.clickLast(StringResources.save.he)
            compose.waitForText("אף אחד לא חייב לך כרגע ✓")
            // `single` also asserts there is exactly one settlement for the group, so a second one
            // sent twice would fail here.
            val settlement = backend.locked { backend.wallet.settlements.single { s -> s.string("group_id") == trip.group } }
            assertEquals(trip.ben, (settlement["from"] as kotlinx.serialization.json.JsonObject).string("user_id"))
            // The repayment is stored in shekels because the form came filled in with the
            // display-currency amount, not the dollar one.
            assertEquals("ILS", settlement.string("currency"))
        }
    }

    @Test
    fun theIOweSectionHasNoSettleButton() {
        trip("owe@crew.example", benPaid = true)
        launch(link("crew://wallet?section=owe")).use {
            // Dana owes Ben her half of Dinner: only Ben records its repayment (the owed section's settle is settleUpRecordsARepaymentAndTheBalancesChange).
            compose.waitForText("Ben")
            compose.waitForText("חלק ב״Dinner״")
            assertEquals(0, compose.onAllNodesWithTextCount(app.expense.markSettledLabel.he))
        }
    }

    @Test
    fun theOwedToMeTileShowsTheBalanceInTheDisplayCurrencyOnce() {
        // Paid in ILS, 240 split in two leaves 120 owed, with no conversion on the way.
        trip("owed-tile@crew.example", 240.0, "ILS")
        launch(link("crew://wallet?section=owed")).use {
            // The balances come in ILS: Ben's 120 shows as such on the tile and in the owed list.
            waitFor { compose.onAllNodes(hasText(app.expense.owedToMeLabel.he) and hasText("₪120.00")).fetchSemanticsNodes().isNotEmpty() }
            compose.waitForText("Ben")
            // More than one node shows the amount: the tile and Ben's row in the owed list.
            assertTrue(compose.onAllNodesWithTextCount("₪120.00") > 1)
            compose.clickLast(app.expense.markSettledLabel.he)
            compose.clickLast(StringResources.save.he)
            compose.waitForText("אף אחד לא חייב לך כרגע ✓")
            // After the repayment the same tile must drop to zero, so the tile follows the new
            // balances.
            waitFor { compose.onAllNodes(hasText(app.expense.owedToMeLabel.he) and hasText("₪0.00")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aSettlementAndADeleteMadeOfflineAreQueuedShownAndSentOnceOnline() {
        val trip = trip("queue@crew.example")
        launch(link("crew://wallet?section=owed")).use {
            compose.clickLast(app.expense.markSettledLabel.he)
            compose.waitForText("185")
            // The network goes off after the form has its amount but before saving, so the save
            // has to go into the queue.
            deviceOnline(false)
            compose.clickLast(StringResources.save.he)
            // The spending row shows once the group's spending has loaded.
            compose.waitForText(StringResources.totalSpentSoFar)
            compose.click(StringResources.totalSpentSoFar)
            compose.clickLast(hasText("Dinner") and hasClickAction())
            compose.clickLast(hasText(StringResources.deleteExpense.he) and hasClickAction())
            compose.clickLast(hasText(StringResources.delete.he) and hasClickAction())
            // The delete waits in the queue: Dinner leaves the list, and the changes wait to sync.
            compose.waitForText(StringResources.pendingChangesLabel)
            waitFor { compose.onAllNodesWithTextCount("Dinner") == 0 }
            // The settlement waits with the spending: Ben's 185 ILS.
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.BALANCE_BREAKDOWN) }
            waitFor { compose.onAllNodesWithTextCount(StringResources.pendingChangesLabel.he) == 2 && compose.onAllNodesWithTextCount("Ben") == 1 }
            // Nothing has reached the server: no settlement for the group, and Dinner is not
            // marked deleted.
            assertTrue(backend.locked { backend.wallet.settlements.none { s -> s.string("group_id") == trip.group } && backend.wallet.expenses.getValue(trip.dinner).deletedBy == null })
            // Back online, the wallet's next load sends both.
            deviceOnline()
            // Back closes the open sheet; switching to another tab and back to the wallet starts
            // the wallet's next load, which sends what waited.
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.click(StringResources.places)
            compose.click(StringResources.wallet)
            // Both the settlement and the delete must arrive, with Dinner marked deleted by
            // someone.
            waitFor { backend.locked { backend.wallet.settlements.any { s -> s.string("group_id") == trip.group } && backend.wallet.expenses.getValue(trip.dinner).deletedBy != null } }
        }
    }

    @Test
    fun tripBudgetIsSetAndCleared() {
        val trip = trip("budget@crew.example")
        // The tag is set on the server before launch, so it comes with the first load.
        backend.locked { backend.wallet.expenses.getValue(trip.dinner).tags = listOf("food") }
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.click(StringResources.wallet)
            // The backend's tag on Dinner gives the spending its summary by tag: Dana's 185 ILS under "food".
            compose.waitForText(app.expense.summaryByTag)
            waitFor { compose.onAllNodesWithTextCount("food") > 1 }
            compose.clickLast(app.expense.setTripBudgetPrompt.he)
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("1000")
            compose.clickLast(StringResources.save.he)
            // Budgets are keyed by group id and user id joined with a colon, and hold the amount
            // with its currency. Here that is 1000 in the display currency, ILS.
            waitFor { backend.locked { backend.wallet.budgets["${trip.group}:${trip.dana}"] } == (1000.0 to "ILS") }
            // Dana's share is 50 USD, 185 ILS of the 1000.
            compose.waitForText("₪815")
            compose.clickLast("נותר לבזבז")
            compose.clickLast(app.expense.clearBudgetLabel.he)
            // Clearing removes the key altogether rather than storing zero.
            waitFor { backend.locked { backend.wallet.budgets["${trip.group}:${trip.dana}"] } == null }
            compose.waitForText(app.expense.setTripBudgetPrompt.he)
        }
    }

    @Test
    fun aPersonalExpenseFromTheLauncherLinkIsCreatedEditedAndDeleted() {
        trip("personal@crew.example")
        // This link opens the add form for a personal expense directly, without passing through
        // the wallet tab.
        launch(link("crew://add-expense?type=personal")).use {
            compose.waitForText(app.expense.titleLabel)
            compose.type(app.expense.titleLabel, "Coffee")
            compose.type(StringResources.amount, "12")
            compose.clickLast(StringResources.save.he)
            // The save is done when the server has Coffee and no text field is left on screen,
            // meaning the form closed.
            waitFor { personal("Coffee") != null && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
            compose.clickLast(hasText("Coffee") and hasClickAction())
            // The edit form's title field is found by the text it holds, and its whole content is
            // replaced.
            compose.onNode(hasText("Coffee") and hasSetTextAction()).performTextReplacement("Latte")
            compose.clickLast(StringResources.save.he)
            waitFor { personal("Latte") != null && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
            compose.clickLast(hasText("Latte") and hasClickAction())
            compose.clickLast(StringResources.deleteExpense.he)
            // Deleting a personal expense removes its record from the server rather than marking
            // it deleted.
            waitFor { personal("Latte") == null }
        }
    }

    @Test
    fun aPersonalExpenseDeletedOfflineIsSentOnceOnlineAndOneMadeOfflineCancels() {
        val trip = trip("personal.offline@crew.example")
        backend.locked {
            // A personal expense tied to the group is seeded on the server, so it arrives with the
            // wallet's load.
            backend.wallet.personal["p-gift"] = kotlinx.serialization.json.buildJsonObject {
                put("id", "p-gift"); put("title", "Gift"); put("amount", 4.0); put("currency", "USD")
                put("owner_id", trip.dana); put("group_id", trip.group); put("spent_at", "2020-01-01T10:00:00Z")
            }
        }
        launch(link("crew://add-expense?type=personal")).use {
            compose.waitForText(app.expense.titleLabel)
            // The test backend still answers offline: the group wallet's load ends first, or its late answer brings Gift back.
            waitFor {
                var finance: ExpenseViewModel? = null
                // The group wallet's view model is looked up by its key in the activity's
                // ViewModelProvider. The wait holds until the group's balances are loaded and that
                // view model is no longer refreshing; a missing view model keeps the wait going.
                it.onActivity { a -> finance = runCatching { androidx.lifecycle.ViewModelProvider(a)["finance:${trip.group}", ExpenseViewModel::class.java] }.getOrNull() }
                it.homeViewModel().repository.balances.value[trip.group] != null && finance?.isRefreshing?.value == false
            }
            // Offline from here on, so Tea exists only on the device.
            deviceOnline(false)
            compose.type(app.expense.titleLabel, "Tea")
            compose.type(StringResources.amount, "5")
            compose.clickLast(StringResources.save.he)
            waitFor { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
            // Tea, made offline, and Gift are deleted offline: both leave the list, and only Gift's delete waits.
            for (title in listOf("Tea", "Gift")) {
                compose.clickLast(hasText(title) and hasClickAction())
                compose.clickLast(StringResources.deleteExpense.he)
                waitFor { compose.onAllNodesWithTextCount(title) == 0 }
            }
            val queue = it.homeViewModel().repository.mutationStore!!
            // The queue holds exactly one change, Gift's delete. Tea's create and its delete were
            // both made offline, so they leave nothing to send.
            assertEquals(listOf(app.crew.snapshot.AnalyticsTracker.DELETE_PERSONAL_EXPENSE), queue.getMutations().map { m -> m.kind })
            // Gift is still on the server while the device is offline.
            assertTrue(personal("Gift") != null)
            // `tellApp` reports the network's return to the app, which sends the queue without the
            // user reloading the wallet.
            deviceOnline(tellApp = true)
            waitFor { personal("Gift") == null && queue.isQueueEmpty() }
            // Tea was never sent, so the server has no record of it.
            assertEquals(null, personal("Tea"))
        }
    }

    @Test
    fun aPersonalExpenseEditedOfflineWithoutAGroupIsSentWhenTheWalletLoadsAgainOnline() {
        // This user has no group, and the seeded personal expense carries no group id.
        val dana = Backend.signedIn("personal.nogroup@crew.example")
        backend.locked {
            backend.wallet.personal["p-book"] = kotlinx.serialization.json.buildJsonObject {
                put("id", "p-book"); put("title", "Book"); put("amount", 9.0); put("currency", "USD")
                put("owner_id", dana); put("spent_at", "2020-01-01T10:00:00Z")
            }
        }
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.click(StringResources.wallet)
            compose.waitForText("Book")
            deviceOnline(false)
            compose.clickLast(hasText("Book") and hasClickAction())
            // The title field holding "Book" is rewritten while offline, so the save has to wait
            // in the queue.
            compose.onNode(hasText("Book") and hasSetTextAction()).performTextReplacement("Novel")
            compose.clickLast(StringResources.save.he)
            // Without a group the edit waits to sync too.
            compose.waitForText(StringResources.pendingChangesLabel)
            // Back online, the wallet's next load sends it.
            deviceOnline()
            // Leaving the wallet tab and opening it again starts the load that sends the waiting
            // edit.
            compose.click(StringResources.places)
            compose.click(StringResources.wallet)
            waitFor { personal("Novel") != null }
        }
    }

    @Test
    fun aReceiptFileIsAddedInTheReceiptsAndAttachedToAnExpense() {
        val trip = trip("receipt@crew.example")
        val bytes = byteArrayOf(1, 2, 3, 4)
        launch().use {
            wallet(it, trip)
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.RECEIPTS) }
            compose.waitForText(app.expense.noReceiptsText)
            // Opens the add menu next to the receipts heading, chooses files, and answers the
            // picker with the given bytes.
            fun addFile(content: ByteArray) {
                compose.clickLast(hasClickAction() and hasAnySibling(hasText(app.expense.receiptsFromExpenses.he)))
                compose.clickLast(app.expense.filesLabel.he)
                it.pickFile(content)
            }
            // Over the 15 MB that the code takes, the file is refused with its message.
            addFile(ByteArray(15 * 1024 * 1024 + 1))
            compose.waitForText(app.expense.fileTooLarge)
            addFile(bytes)
            compose.waitForText(app.expense.AttachToWhichExpense)
            // Choosing Dinner in the attach prompt uploads the file and ties it to that expense.
            compose.clickLast("Dinner")
            waitFor { backend.locked { backend.wallet.expenses.getValue(trip.dinner).receipts.isNotEmpty() } }
            // The server's copy of the file must match the picked bytes exactly.
            assertArrayEquals(bytes, backend.fileBytes(backend.locked { backend.wallet.expenses.getValue(trip.dinner).receipts.single() }))
            waitFor { compose.onAllNodesWithTextCount(app.expense.noReceiptsText.he) == 0 }
        }
    }

    @Test
    fun theDisplayCurrencyOfTheAccountSettingsReachesTheWallet() {
        trip("currency@crew.example")
        launch().use {
            try {
                compose.waitForText(StringResources.wallet)
                compose.click(StringResources.wallet)
                // Ben owes his half of Dinner, 50 USD, and Dana's share is as much: shown in shekels first.
                compose.waitForText("₪185")
                compose.openAccountSettings()
                compose.clickLast(app.auth2.DISPLAY_CURRENCY_LABEL.he)
                compose.clickLast("USD $")
                // At least two nodes show 50 dollars, Ben's debt and Dana's share, and no text
                // with the shekel amount remains.
                waitFor { compose.onAllNodesWithTextCount("$50.00") >= 2 && compose.onAllNodesWithText("₪185", substring = true).fetchSemanticsNodes().isEmpty() }
            } finally {
                // Runs in `finally`, even when an assertion fails, so the chosen dollar setting
                // does not carry over into tests that read shekel amounts.
                runBlocking { ApplicationProvider.getApplicationContext<CrewApp>().container.settings.setCurrency("ILS") }
            }
        }
    }

    @Test
    fun aReceiptIsKeptOnTheDeviceAndOpensOffline() {
        val trip = trip("receipt.offline@crew.example")
        val bytes = byteArrayOf(8, 9, 10)
        // The file is stored on the server for Dana and then added to Dinner's receipts before
        // launch.
        val file = backend.addFile(trip.dana, "dinner.jpg", "image/jpeg", bytes)
        backend.locked { backend.wallet.expenses.getValue(trip.dinner).receipts += file }
        launch().use {
            val (repository, _) = wallet(it, trip)
            compose.click(StringResources.wallet)
            // The wallet's load keeps the group's receipt files on the device.
            waitFor { repository.offlineCache!!.isCached(file) }
            deviceOnline(false)
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.RECEIPTS) }
            compose.waitForText(app.expense.receiptsFromExpenses)
            // The receipt carries the mark that it is available offline.
            compose.onNode(hasContentDescription(app.expense.availableOffline.he)).assertExists()
            compose.clickLast("Dinner")
            compose.clickLast(app.expense.openFileLabel.he)
            // Opening the file starts a chooser. Its EXTRA_INTENT holds the URI handed out, and
            // reading that URI offline must give back the original bytes.
            val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            val shown = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
            assertArrayEquals(bytes, ApplicationProvider.getApplicationContext<Context>().contentResolver.openInputStream(shown)!!.use { s -> s.readBytes() })
        }
    }

    @Test
    fun amountsAreConvertedAtTheRatesTheBackendServes() {
        val trip = trip("rates@crew.example")
        // This is the server's own rate table, changed live and put back in `finally` so later
        // tests see the usual ILS rate.
        val rates = backend.wallet.rates
        val ils = rates.getValue("ILS")
        launch().use {
            val (repository, _) = wallet(it, trip)
            // The rate changes after the wallet has loaded, so `loadFxRates` must ask the server
            // again to see 4.0.
            rates["ILS"] = 4.0
            try {
                val served = runBlocking { repository.loadFxRates() }.rates
                // 50 USD at 4.0 ILS per dollar is 200 ILS.
                assertEquals(200.0, CurrencyConverter.convert(50.0, "USD", "ILS", served), 0.001)
                // EUR to ILS pivots through the dollar: 46 EUR is 50 USD.
                assertEquals(200.0, CurrencyConverter.convert(46.0, "EUR", "ILS", repository.fxRates.value.rates), 0.001)
            } finally {
                rates["ILS"] = ils
            }
        }
    }

    /** Dana pays 20 USD for [title] in the trip's group, split with Ben. */
    private fun expense(trip: Trip, title: String) = backend.locked {
        // Same shape as the trip's dinner, but 20 USD, so each member owes 10.
        backend.store.nextId("e").also { id ->
            backend.wallet.expenses[id] = StoredExpense(
                id, trip.group, title, 20.0, "USD", trip.dana, listOf(Party("user", trip.dana, null, null, 20.0)),
                listOf(Party("user", trip.dana, null, null, 10.0), Party("user", trip.ben, null, null, 10.0)),
            )
        }
    }

    @Test
    fun ledgerListsTheGroupsExpensesNewestFirst() {
        val trip = trip("ledger@crew.example")
        expense(trip, "Lunch")
        launch().use {
            wallet(it, trip)
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.LEDGER) }
            compose.waitForText("Lunch")
            compose.waitForText("Dinner")
            // Lunch's 20 dollars must show in the ledger's dollar format.
            compose.waitForText("\$20.00")
            // The top edge of a node in the root's coordinates: a smaller value sits higher, so
            // listed earlier.
            fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
            assertTrue(top("Lunch") < top("Dinner"))
            // A pull on the list loads again what the backend now holds (a pull while the sheet's first load runs is not taken).
            expense(trip, "Taxi")
            // The swipe is repeated on each poll, because a pull made while the ledger's first
            // load runs is ignored; the wait ends once Taxi is listed.
            waitFor {
                compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Dinner"))).performTouchInput { swipeDown() }
                compose.onAllNodesWithTextCount("Taxi") > 0
            }
            // Taxi was added last, so it must sit above Lunch.
            assertTrue(top("Taxi") < top("Lunch"))
        }
    }

    @Test
    fun debtsOrderLargestFirstConvertingTheDisplayAmountWhenTheDollarAmountIsMissing() {
        // One debt has only a dollar amount and the other only a display amount, so the comparator
        // must bring both to one scale before ordering.
        val a = DebtDto(DebtParty("a"), DebtParty("me"), amountUsd = 30.0)
        val b = DebtDto(DebtParty("b"), DebtParty("me"), amountDisplay = 10.0)
        // 10 in the display currency counts as 10 × 3.7 = 37 whole units against a's 30.
        assertEquals(listOf("b", "a"), listOf(a, b).sortedWith(DebtComparator("ILS", mapOf("ILS" to 3.7))).map { d -> d.from.id })
    }
}

/** Answers the file picker that the app started with a file holding [bytes]. */
internal fun ActivityScenario<MainActivity>.pickFile(bytes: ByteArray) {
    // The bytes are written to a file in the app's cache directory, whose file URI is given back
    // as the picker's result.
    val file = java.io.File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "receipt.jpg").apply { writeBytes(bytes) }
    onActivity { a ->
        val started = shadowOf(a).nextStartedActivityForResult
        // Answers the most recent startActivityForResult with RESULT_OK, as if the user had picked
        // the file.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
