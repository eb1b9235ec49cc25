/*
 * Builds the wallet tab's content and its expense sheets as composable lambda instances, each with
 * its own key and tracking enabled. Every entry wraps a plain @Composable lambda in WalletTab or
 * WalletSheet. These implement the FunctionN form that takes the Composer and changed flags
 * explicitly, and they forward both to the wrapped lambda through ComposableLambda.invoke. The tab
 * receives the AppStateStore. Each sheet receives the store and the OverlayRequest that opened it,
 * and some sheets pass that request on or read from it.
 */
package wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.expense.BalanceBreakdownSheet
import app.expense.ExpenseScreen
import app.expense.ExpenseSplitScreen
import app.expense.GroupFinanceScreen
import app.expense.financeScreen
import app.expense.showGroupFinance
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import app.home.TabContent

/** The wallet tab and its expense sheets. */
object WalletSheets {
    val content: TabContent = composableLambdaInstance(-1427055905, true, WalletTab { showGroupFinance(it) })
    /**
     * The area comes from the request's args, so a missing key or a value that is not a String
     * gives null. Closing resets the store.
     */
    val expenseCreate: Sheet = composableLambdaInstance(-1427055904, true,
        WalletSheet { c, r -> ExpenseSplitScreen(c, r.args["area"] as? String, onClose = { c.reset() }) })
    /**
     * The same split screen with the area fixed to "personal"; the request is ignored.
     */
    val personalExpenseCreate: Sheet = composableLambdaInstance(-1427055902, true,
        WalletSheet { c, _ -> ExpenseSplitScreen(c, "personal", onClose = { c.reset() }) })
    val expenseDetail: Sheet = composableLambdaInstance(-1427055903, true, WalletSheet { c, r -> ExpenseScreen(c, r) })
    val balanceBreakdown: Sheet = composableLambdaInstance(-1427055906, true, WalletSheet { c, _ -> BalanceBreakdownSheet(c) })
    val receipts: Sheet = composableLambdaInstance(-1427055908, true, WalletSheet { c, r -> GroupFinanceScreen(c, r) })
    val ledger: Sheet = composableLambdaInstance(-1427055907, true, WalletSheet { c, r -> financeScreen(c, r) })
}

/** The wallet tab in lowered form. */
private class WalletTab(private val content: @Composable (AppStateStore) -> Unit) : Function3<AppStateStore, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, composer, changed)
    }
}

/** A wallet sheet in lowered form. */
private class WalletSheet(private val content: @Composable (AppStateStore, OverlayRequest) -> Unit) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
