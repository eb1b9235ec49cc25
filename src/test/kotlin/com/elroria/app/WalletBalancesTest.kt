package com.elroria.app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import app.settings.StringResources
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import app.api.DebtParty
import app.expense.DebtComparator
import app.expense.ExpenseViewModel
import app.expense.SettlementHandler
import app.expense.SettlementSubmitter
import app.expense.SettlementTarget
import app.expense.uploadReceiptCoroutine
import app.repository.ExpenseRepository
import app.support.CurrencyConverter
import com.elroria.app.data.DebtDto
import com.elroria.backend.Party
import com.elroria.backend.StoredExpense
import com.elroria.backend.fileBytes
import androidx.compose.ui.test.onNodeWithText
import home.SheetKey
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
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
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    private class Trip(val group: String, val dana: String, val ben: String, val dinner: String)

    /** Dana (signed in) and Ben share the group "Trip"; Dana paid 100 USD for "Dinner", split between them. */
    private fun trip(email: String): Trip {
        val dana = Backend.signedIn(email)
        val ben = backend.createAccount("ben-$email", "secret1", "Ben")
        val group = backend.createGroup(dana, "Trip")
        backend.addMember(group, ben)
        val id = backend.locked {
            backend.store.nextId("e").also { id ->
                backend.wallet.expenses[id] = StoredExpense(
                    id, group, "Dinner", 100.0, "USD", dana, listOf(Party("user", dana, null, null, 100.0)),
                    listOf(Party("user", dana, null, null, 50.0), Party("user", ben, null, null, 50.0)),
                )
            }
        }
        return Trip(group, dana, ben, id)
    }

    /** Waits for [condition], running what the app posted to the main looper meanwhile. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        condition()
    }

    /** The app's repository once the home has loaded the trip's group, and the wallet's view model for it. */
    private fun wallet(scenario: androidx.test.core.app.ActivityScenario<MainActivity>, trip: Trip): Pair<ExpenseRepository, ExpenseViewModel> {
        compose.waitUntil(30_000) { scenario.homeOrNull()?.repository?.currentGroupId?.value == trip.group }
        val repository = scenario.homeViewModel().repository
        return repository to ExpenseViewModel(repository, trip.group)
    }

    @Test
    fun settleUpRecordsARepaymentAndTheBalancesChange() {
        val trip = trip("settle@crew.example")
        launch().use {
            val (repository, vm) = wallet(it, trip)
            val debt = runBlocking { repository.loadBalances(trip.group, "ILS") }.debts.single()
            assertEquals(trip.ben, debt.from.id)
            // 50 USD at the served 3.7 ILS per dollar.
            assertEquals(185.0, debt.amountDisplay, 0.001)

            var target: SettlementTarget? = null
            SettlementSubmitter({ t -> target = t }, debt.from, "Ben", debt.amountDisplay)()
            val pending = mutableStateOf<Any?>(target)
            compose.runOnIdle { SettlementHandler(vm, target!!, "ILS", pending, 0)(185.0) }
            waitFor { repository.balances.value[trip.group]?.debts?.isEmpty() == true }
            val settlement = backend.locked { backend.wallet.settlements.single() }
            assertEquals(trip.ben, (settlement["from"] as kotlinx.serialization.json.JsonObject).string("user_id"))
            assertEquals("ILS", settlement.string("currency"))
            waitFor { pending.value == null }
        }
    }

    @Test
    fun tripBudgetIsSetAndCleared() {
        val trip = trip("budget@crew.example")
        launch().use {
            compose.waitForText(StringResources.wallet)
            compose.click(StringResources.wallet)
            compose.clickLast(app.expense.setTripBudgetPrompt.he)
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("1000")
            compose.clickLast(StringResources.save.he)
            waitFor { backend.locked { backend.wallet.budgets["${trip.group}:${trip.dana}"] } == (1000.0 to "ILS") }
            // Dana's share is 50 USD, 185 ILS of the 1000.
            compose.waitForText("₪815")
            compose.clickLast("נותר לבזבז")
            compose.clickLast(app.expense.clearBudgetLabel.he)
            waitFor { backend.locked { backend.wallet.budgets["${trip.group}:${trip.dana}"] } == null }
            compose.waitForText(app.expense.setTripBudgetPrompt.he)
        }
    }

    @Test
    fun aReceiptIsUploadedAndAttachedToTheExpense() {
        val trip = trip("receipt@crew.example")
        val bytes = byteArrayOf(1, 2, 3, 4)
        launch().use {
            val (_, vm) = wallet(it, trip)
            var done = false
            runBlocking { uploadReceiptCoroutine(vm, bytes, "dinner.jpg", "image/jpeg", { e -> error(e) }, trip.dinner) { done = true } }
            assertEquals(true, done)
            val fileId = backend.locked { backend.wallet.expenses.getValue(trip.dinner).receipts.single() }
            assertArrayEquals(bytes, backend.fileBytes(fileId))
            assertEquals(listOf(fileId), vm.expenses.value[trip.dinner]?.receiptFileIds)
        }
    }

    @Test
    fun amountsAreConvertedAtTheRatesTheBackendServes() {
        val trip = trip("rates@crew.example")
        val rates = backend.wallet.rates
        val ils = rates.getValue("ILS")
        launch().use {
            val (repository, _) = wallet(it, trip)
            rates["ILS"] = 4.0
            try {
                val served = runBlocking { repository.loadFxRates() }.rates
                assertEquals(200.0, CurrencyConverter.convert(50.0, "USD", "ILS", served), 0.001)
                // EUR to ILS pivots through the dollar: 46 EUR is 50 USD.
                assertEquals(200.0, CurrencyConverter.convert(46.0, "EUR", "ILS", repository.fxRates.value.rates), 0.001)
            } finally {
                rates["ILS"] = ils
            }
        }
    }

    @Test
    fun ledgerListsGroupAndPersonalExpensesNewestFirst() {
        val trip = trip("ledger@crew.example")
        backend.locked {
            backend.wallet.personal["p-coffee"] = buildJsonObject {
                put("id", "p-coffee"); put("title", "Coffee"); put("amount", 4.0); put("currency", "EUR")
                put("owner_id", trip.dana); put("group_id", trip.group); put("spent_at", "2020-01-01T10:00:00Z")
            }
        }
        launch().use {
            wallet(it, trip)
            compose.runOnIdle { it.homeViewModel().navigate(SheetKey.LEDGER) }
            compose.waitForText("Coffee")
            compose.waitForText("Dinner")
            compose.waitForText("€4.00")
            fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
            assertTrue(top("Dinner") < top("Coffee"))
        }
    }

    @Test
    fun debtsOrderLargestFirstConvertingTheDisplayAmountWhenTheDollarAmountIsMissing() {
        val a = DebtDto(DebtParty("a"), DebtParty("me"), amountUsd = 30.0)
        val b = DebtDto(DebtParty("b"), DebtParty("me"), amountDisplay = 10.0)
        // 10 in the display currency counts as 10 × 3.7 = 37 whole units against a's 30.
        assertEquals(listOf("b", "a"), listOf(a, b).sortedWith(DebtComparator("ILS", mapOf("ILS" to 3.7))).map { d -> d.from.id })
    }
}
