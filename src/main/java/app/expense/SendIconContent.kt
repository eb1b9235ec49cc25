/*
 * Shows a small spinner while offline sharing is in progress, and the send icon otherwise, tinted
 * by whether the control is extended.
 */
package app.expense

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.stringResource

@Composable
internal fun SendIconContent(sharingOffline: Boolean, extended: Boolean) {
    // The spinner fully replaces the icon, so no content description is set while sharing.
    if (sharingOffline) {
        // An indeterminate spinner in place of the icon.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
    } else {
        // The extended control uses primary; the collapsed one uses the muted onSurfaceVariant.
        val textColor = if (extended) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(send), tint = textColor)
    }
}
