/*
 * Registers the reminders and schedule tabs and the announcement sheet under fixed keys. TabSheet
 * fits a one-argument composable to the tab shape: store, composer and changed bits.
 * AnnouncementSheetContent fits the same kind of composable to the sheet shape, which also carries
 * a request.
 */
package tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.AppStateStore
import app.home.Sheet
import app.home.TabContent
import app.home.OverlayRequest
import app.tasks.announcementContent
import app.tasks.controllerContent
import app.tasks.scheduleContent

/** The reminders and schedule tabs and the announcement sheet. */
object TaskSheets {
    /**
     * Both tabs use the same adapter and differ only in the content they wrap.
     */
    val reminders: TabContent = composableLambdaInstance(-1527055701, true, TabSheet(controllerContent))
    val schedule: TabContent = composableLambdaInstance(-1527055702, true, TabSheet(scheduleContent))
    val announcement: Sheet = composableLambdaInstance(-1527055703, true, AnnouncementSheetContent(announcementContent))
}

/** The announcement sheet in lowered form. */
private class AnnouncementSheetContent(private val content: @Composable (AppStateStore) -> Unit) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    /**
     * The request is not passed on, because the announcement content is drawn from the store
     * alone.
     */
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, composer, changed)
    }
}

/** A tab in lowered form that shows [content]. */
private class TabSheet(private val content: @Composable (AppStateStore) -> Unit) : Function3<AppStateStore, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, composer, changed)
    }
}
