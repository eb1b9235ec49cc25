package home

import app.home.TabContent
import sheets.PlaceholderSheetContent

/** The tab content that CrewApp seeds for every category. */
object PlaceholderSheets {
    val content: TabContent = PlaceholderSheetContent(null, 0)
}
