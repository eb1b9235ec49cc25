package item

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The item sheets that CrewApp registers. Until the area's screens are joined, they hand on the placeholder that CrewApp seeds. */
object ItemSheets {
    val create: Sheet get() = SheetRegistry.getSheet(SheetKey.ITEM_CREATE)
    val detail: Sheet get() = SheetRegistry.getSheet(SheetKey.ITEM_DETAIL)
}
