package item

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import app.item.ShellRequestLambda

/** The item sheets that CrewApp registers: the generic create form and detail of app/item, for the items that no area's sheet takes. */
object ItemSheets {
    val create: Sheet = composableLambdaInstance(-1862201563, true, ItemSheet { c, r -> ShellRequestLambda.ShellRequestHandler(c, r) })
    val detail: Sheet = composableLambdaInstance(1466513734, true, ItemSheet { c, r -> ShellRequestLambda.ShellRequestDefault(c, r) })
}

/** A sheet in lowered form that shows [content]. */
private class ItemSheet(private val content: @Composable (AppStateStore, OverlayRequest) -> Unit) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
