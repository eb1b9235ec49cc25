package wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.expense.LedgerScreen
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import app.home.SheetRegistry
import app.home.TabContent
import home.SheetKey
import repository.Category

/** The wallet tab and its expense sheets. Until the area's screens are joined, they hand on the placeholder that CrewApp seeds. */
object WalletSheets {
    val content: TabContent get() = SheetRegistry.defaults.getValue(Category.WALLET)
    val expenseCreate: Sheet get() = SheetRegistry.getSheet(SheetKey.EXPENSE_CREATE)
    val personalExpenseCreate: Sheet get() = SheetRegistry.getSheet(SheetKey.PERSONAL_EXPENSE_CREATE)
    val expenseDetail: Sheet get() = SheetRegistry.getSheet(SheetKey.EXPENSE_DETAIL)
    val balanceBreakdown: Sheet get() = SheetRegistry.getSheet(SheetKey.BALANCE_BREAKDOWN)
    val receipts: Sheet get() = SheetRegistry.getSheet(SheetKey.RECEIPTS)
    val ledger: Sheet = composableLambdaInstance(-1427055907, true, LedgerSheet())
}

/** The ledger sheet in lowered form. */
private class LedgerSheet : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    private val content: @Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> LedgerScreen(c, r) }

    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
