package share

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import app.share.ShareComposable

/** The in-app share sheet: what a share into MainActivity brought (text, stream, mime), saved to a group. */
object ShareTargets {
    val content: Sheet = composableLambdaInstance(-1427055901, true, ShareSheet())
}

/** The sheet in lowered form: shows [ShareComposable]. */
private class ShareSheet : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    private val screen: @Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> ShareComposable(c, r) }
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (screen as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
