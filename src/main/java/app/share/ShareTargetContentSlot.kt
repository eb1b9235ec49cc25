/*
 * Renders one part of the share target screen, chosen by an integer variant. Variants 0 and 1 show
 * a message string and pass the callback to an action button. Every other value shows a text
 * button whose click runs the same callback, and each of these branches takes its label from a
 * different shared slot.
 */
package app.share

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.dialogs.DialogButtonSlots
import app.expense.ExpenseSortFlags
import app.home.CacheKeys
import app.labels.CaptionSlots
import app.labels.LabelSlots
import app.settings.DataStoreFactory
import app.settings.StringResources
import app.settings.stringResource

/**
 * Compose content of the share target screen, chosen by [variant].
 */
class ShareTargetContentSlot(
    private val content: () -> Unit,
    private val variant: Int
) {
    @Composable
    operator fun invoke() {
        // Any value outside 0 through 8, including a negative one, falls to the last branch, so no
        // value renders nothing.
        when (variant) {
            0 -> {
                // Variants 0 and 1 differ only in the message string, and both hand the same
                // callback to the action button.
                Text(stringResource(StringResources.signInToAppFirst))
                DataStoreFactory.ActionButton(content)
            }
            1 -> {
                Text(stringResource(StringResources.noContentToShare))
                DataStoreFactory.ActionButton(content)
            }
            2 -> {
                // From here on, each branch differs only in the label composable given to the
                // button, while every click runs the callback.
                TextButton(onClick = content, content = LabelSlots.content)
            }
            3 -> {
                TextButton(onClick = content, content = CaptionSlots.content)
            }
            4 -> {
                TextButton(onClick = content, content = ExpenseSortFlags.flagF)
            }
            5 -> {
                TextButton(onClick = content, content = ExpenseSortFlags.flagB)
            }
            6 -> {
                TextButton(onClick = content, content = DialogButtonSlots.primaryContent)
            }
            7 -> {
                TextButton(onClick = content, content = DialogButtonSlots.secondaryContent)
            }
            8 -> {
                TextButton(onClick = content, content = CacheKeys.pendingSyncKey)
            }
            else -> {
                TextButton(onClick = content, content = CacheKeys.syncTokenKey)
            }
        }
    }
}
