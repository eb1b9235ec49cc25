/*
 * Restart lambda that calls one screen composable again with the same AppStateStore, choosing it
 * by variant; p1 must be a Composer, and p2 is ignored.
 */
package app.documents

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.expense.ReportScreen
import app.feature.items.ItemListScreen
import app.home.AppStateStore
import app.tasks.AgendaRows

class RecomposeLambda(
    val state: AppStateStore,
    val changed: Int,
    val variant: Int
) : Function2<Any, Int, Unit> {

    override fun invoke(p1: Any, p2: Int) {
        val display = p1 as Composer
        // Bit 0 is set in changed before updateChangedFlags adapts the flags for this call; for
        // changed = 4 the value passed in is 5.
        val flags = updateChangedFlags(changed or 1)
        // Several variants share a target, so 1 and 2 both call cardInput; any variant below 0 or
        // above 7 reaches ScheduleScreen.
        when (variant) {
            0 -> WorkshopComposables.consObj(state, display, flags)
            1, 2 -> WorkshopComposables.cardInput(state, display, flags)
            3, 4 -> ReportScreen.getEvent(state, display, flags)
            5 -> ItemListScreen.renderItems(state, display, flags)
            6, 7 -> AgendaRows.clearLocation(state, display, flags)
            else -> AgendaRows.ScheduleScreen(state, display, flags)
        }
    }
}
