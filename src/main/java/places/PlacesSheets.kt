package places

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.feature.items.renderItems
import app.home.AppStateStore
import app.home.TabContent

/** The places tab: the item grid of renderItems. */
object PlacesSheets {
    val content: TabContent = composableLambdaInstance(-1427055801, true, PlacesTab { renderItems(it) })
}

/** Tab content in lowered form that shows [content]. */
private class PlacesTab(private val content: @Composable (AppStateStore) -> Unit) : Function3<AppStateStore, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, composer, changed)
    }
}
