package places

import app.home.SheetRegistry
import app.home.TabContent
import repository.Category

/** The places tab. Until the area's screens are joined, it hands on the placeholder that CrewApp seeds. */
object PlacesSheets {
    val content: TabContent get() = SheetRegistry.defaults.getValue(Category.PLACES)
}
