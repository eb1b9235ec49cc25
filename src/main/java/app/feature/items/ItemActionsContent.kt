/*
 * Composable wrapper that hands all ten of its parameters, by name and unchanged, to ItemRow: an
 * item title, its enabled, intake and selected flags, an edit action, a check toggle, a modifier
 * and three content values.
 */
package app.feature.items

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ItemActionsContent(
    title: String,
    enabled: Boolean,
    isIntake: Boolean,
    onEdit: ItemAction,
    onToggleCheck: () -> Unit,
    modifier: Modifier,
    isSelected: Boolean,
    content: T6.c_2,
    trailing: T6.f,
    extraContent: m0.a_2,
) {
    ItemRow(
        title = title,
        enabled = enabled,
        isIntake = isIntake,
        onEdit = onEdit,
        onToggleCheck = onToggleCheck,
        modifier = modifier,
        isSelected = isSelected,
        content = content,
        trailing = trailing,
        extraContent = extraContent,
    )
}
