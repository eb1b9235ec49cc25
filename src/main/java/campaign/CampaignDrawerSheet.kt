package campaign

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The campaign drawer sheet. Until the area's screens are joined, it hands on the placeholder that CrewApp seeds. */
object CampaignDrawerSheet {
    val content: Sheet get() = SheetRegistry.getSheet(SheetKey.CAMPAIGN_DRAWER)
}
