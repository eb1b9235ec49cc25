/*
 * Composable wrapper that passes an item, its selected and visible flags, click and long-click
 * callbacks, a modifier and two content values by name to ItemCard without change.
 */
package app.feature.items

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.elroria.app.data.Item

@Composable
fun ItemCardContent(
    item: Item,
    isSelected: Boolean,
    onClick: ItemAction,
    onLongClick: () -> Unit,
    modifier: Modifier,
    visible: Boolean,
    content: T6.c_2,
    trailing: T6.f,
) {
    ItemCard(
        item = item,
        isSelected = isSelected,
        onClick = onClick,
        onLongClick = onLongClick,
        modifier = modifier,
        visible = visible,
        content = content,
        trailing = trailing,
    )
}
