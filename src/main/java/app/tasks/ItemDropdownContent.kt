/*
 * Fills a dropdown menu column either with one entry per item or with a single item selector,
 * depending on menuKind. Kinds 0 and 1 build a DropdownMenuItem for each item, pairing row content
 * with a click action that receives the select callback, the item and the shared selection state.
 * Any other kind hands the whole list, callback and selection state to ItemSelector instead.
 */
package app.tasks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.documents.ItemResetAction
import app.documents.ItemRowContent
import app.map.ItemSelector
import com.elroria.app.data.Item

private class ItemDropdownContent(
    private val items: List<Item>,
    private val onSelect: (Item) -> Unit,
    private val selectedState: MutableState<Set<String>>,
    private val menuKind: Int
) {
    @Composable
    operator fun invoke(scope: ColumnScope): Unit {
        if (menuKind == 0) {

            // Kinds 0 and 1 differ only in the numeric arguments passed to the row content and the
            // click action.
            items.forEach { item ->
                DropdownMenuItem(
                    text = ItemRowContent(item, 5),
                    onClick = ItemResetAction(onSelect, item, selectedState, 2)
                )
            }

        } else if (menuKind == 1) {

            items.forEach { item ->
                DropdownMenuItem(
                    text = ItemRowContent(item, 6),
                    onClick = ItemResetAction(onSelect, item, selectedState, 6)
                )
            }

        } else {
            // The selector is always laid out left-to-right
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr,
                content = ItemSelector(items, onSelect, selectedState, 23)
            )
        }
    }
}
