package festival

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The group sheets: create, join, settings. Until the area's screens are joined, they hand on the placeholder that CrewApp seeds. */
object FestivalSheets {
    val createGroup: Sheet get() = SheetRegistry.getSheet(SheetKey.CREATE_GROUP)
    val joinGroup: Sheet get() = SheetRegistry.getSheet(SheetKey.JOIN_GROUP)
    val groupSettings: Sheet get() = SheetRegistry.getSheet(SheetKey.GROUP_SETTINGS)
}
