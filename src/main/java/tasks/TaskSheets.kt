package tasks

import app.home.Sheet
import app.home.SheetRegistry
import app.home.TabContent
import home.SheetKey
import repository.Category

/** The reminders and schedule tabs and the announcement sheet. Until the area's screens are joined, they hand on the placeholder that CrewApp seeds. */
object TaskSheets {
    val reminders: TabContent get() = SheetRegistry.defaults.getValue(Category.REMINDERS)
    val schedule: TabContent get() = SheetRegistry.defaults.getValue(Category.SCHEDULE)
    val announcement: Sheet get() = SheetRegistry.getSheet(SheetKey.ANNOUNCEMENT)
}
