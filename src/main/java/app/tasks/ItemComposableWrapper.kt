/*
 * Shows the items through one of two AgendaRows views with the same action callback; kind 0 picks
 * the checked-off sheet, any other value the timeline.
 */
package app.tasks

import androidx.compose.runtime.Composable
import com.elroria.app.data.Item

private class ItemComposableWrapper(
    private val items: List<Item>,
    private val onAction: (Item) -> Unit,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        if (kind == 0) {
            AgendaRows.showCheckedOffSheet(items, onAction)
        } else {
            AgendaRows.showItemTimeline(items, onAction)
        }
    }
}
