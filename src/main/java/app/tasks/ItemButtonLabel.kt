/*
 * Renders the text of an item's action button as a localized string picked from AgendaRows by
 * mode.
 */
package app.tasks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.localizedString
import com.elroria.app.data.Item

internal class ItemButtonLabel(
    private val isGroup: Boolean,
    private val isEventFlag: Boolean,
    private val item: Item
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            if (isGroup) {
                // In group mode the item's own done state is ignored; only the event flag selects
                // the label.
                val resourceId = if (isEventFlag) AgendaRows.undoGroupLabel else AgendaRows.completeGroupLabel
                localizedString(resourceId)
            } else {
                val resourceId = if (item.done) AgendaRows.undoLabel else AgendaRows.completeLabel
                localizedString(resourceId)
            }
        )
    }
}
