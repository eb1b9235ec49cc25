package campaign

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.campaign.CampaignScreen
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet

/** The campaign drawer sheet: the campaign's order form, opened by crew://campaign?id= and by a campaign push. */
object CampaignDrawerSheet {
    val content: Sheet = composableLambdaInstance(-1427055801, true, DrawerSheet())
}

/** The sheet in lowered form: shows [CampaignScreen]. */
private class DrawerSheet : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    private val screen: @androidx.compose.runtime.Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> CampaignScreen(c, r) }
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (screen as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
