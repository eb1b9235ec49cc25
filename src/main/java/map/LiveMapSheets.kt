package map

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The live map sheet. Until the area's screens are joined, it hands on the placeholder that CrewApp seeds. */
object LiveMapSheets {
    val content: Sheet get() = SheetRegistry.getSheet(SheetKey.LIVE_MAP)
}
