package home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.home.AppStateStore
import app.home.TabContent
import sheets.placeholder

/** The tab content that CrewApp seeds for every category: the "coming soon" notice. */
object PlaceholderSheets {
    val content: TabContent = object : Function3<AppStateStore, Composer, Int, Unit> {
        override fun invoke(controller: AppStateStore, composer: Composer, changed: Int) {
            (placeholder as ComposableLambda).invoke(null, composer, changed)
        }
    }
}
