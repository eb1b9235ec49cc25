package app.expense

import app.settings.LocalizedString
import app.settings.stringResource
import app.ui.EventTypeColors
import app.ui.groups.AppUtils
import app.ui.icons.OfflineIcons
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val availableOffline = LocalizedString(
    hebrew = "זמין אופליין",
    english = "Available offline",
)
private val receiptsFromExpenses = LocalizedString(
    hebrew = "קבלות מהוצאות",
    english = "Receipts from expenses",
)
private val noOneOwesYou = LocalizedString(
    hebrew = "אף אחד לא חייב לך כרגע ✓",
    english = "No one owes you right now ✓",
)
private val customSplit = LocalizedString(
    hebrew = "חלוקה מותאמת",
    english = "Custom split",
)

// Offline status indicator: a small spinner while loading, otherwise a clickable
// icon that is tinted green when the item is available offline.
@Composable
fun showStatusText(
    isAvailableOffline: Boolean,
    isLoading: Boolean,
    isVisible: Boolean,
    action: () -> Unit
) {
    // Returning before anything is emitted means a hidden indicator takes no layout space at all.
    if (!isVisible) return

    val modifier = Modifier

    // Loading takes precedence over the offline state, and the spinner has no click handler, so
    // `action` cannot fire until loading ends.
    if (isLoading) {
        CircularProgressIndicator(
            modifier = modifier.size(18.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            strokeWidth = 2.dp
        )
    } else {
        if (isAvailableOffline) {
            Icon(
                imageVector = AppUtils.getOfflinePinIcon(),
                contentDescription = availableOffline.stringResource(),
                modifier = modifier.size(22.dp)
                    .clickable(onClick = action),
                tint = EventTypeColors.greenColor
            )
        } else {
            // Both icons call the same `action`, so what a tap does depends on the caller's own
            // state.
            Icon(
                imageVector = OfflineIcons.getNotOfflineIcon(),
                contentDescription = availableOffline.stringResource(),
                modifier = modifier.size(22.dp)
                    .clickable(onClick = action),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * This returns the LocalizedString itself, not text, so the caller picks the language when it
 * displays it.
 */
fun getCustomSplitLabel() = customSplit
