/*
 * Composable wrapper passing a title, leading icon, completed count, completion flag and
 * secondary-action callback by name and unchanged to TitleBlock.
 */
package app.feature.items

import androidx.compose.runtime.Composable

@Composable
fun TitleBlockContent(
    title: String,
    leadingIcon: A0.g_2,
    completedCount: Long,
    isCompleted: Boolean,
    onSecondaryActionClick: () -> Unit,
) {
    TitleBlock(
        title = title,
        leadingIcon = leadingIcon,
        completedCount = completedCount,
        isCompleted = isCompleted,
        onSecondaryActionClick = onSecondaryActionClick,
    )
}
