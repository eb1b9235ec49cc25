package share

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The share-target sheet. Until the area's screens are joined, it hands on the placeholder that CrewApp seeds. */
object ShareTargets {
    val content: Sheet get() = SheetRegistry.getSheet(SheetKey.SHARE_TARGET)
}
