/*
 * Shows one text button for a pending item: variant 0 archives the item and any other variant
 * deletes it. Each button uses ArchiveItemClickHandler, which clears the pending item and launches
 * the matching coroutine.
 */
package app.documents

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ItemDialogContent(
    scope: CoroutineScope,
    pendingItem: MutableState<Item?>,
    actions: ItemActions,
    item: Item,
    variant: Int,
) {
    when (variant) {
        0 -> TextButton(
            onClick = ArchiveItemClickHandler(scope, pendingItem, actions, item, 0),
            content = ActionButtonItems.archiveContent,
        )

        else -> TextButton(
            onClick = ArchiveItemClickHandler(scope, pendingItem, actions, item, 1),
            content = ActionButtonItems.deleteContent,
        )
    }
}
