package wallet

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
    val ledger: Sheet get() = SheetRegistry.getSheet(SheetKey.LEDGER)
}
