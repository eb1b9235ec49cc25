package documents

import app.home.Sheet
import app.home.SheetRegistry
import app.home.TabContent
import home.SheetKey
import repository.Category

/** The documents tab and its viewer. Until the area's screens are joined, they hand on the placeholder that CrewApp seeds. */
object DocumentsSheets {
    val content: TabContent get() = SheetRegistry.defaults.getValue(Category.DOCUMENTS)
    val viewer: Sheet get() = SheetRegistry.getSheet(SheetKey.DOCUMENT_VIEWER)
}
