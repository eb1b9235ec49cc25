package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.elroria.app.data.Group

/** The current group in the group menu: marked, and its action opens the group's settings. */
@Composable
fun ActiveGroupItem(group: Group, onDismiss: () -> Unit, onAction: (Group) -> Unit) {
    DropdownMenuItem(
        text = { Text(group.name) },
        onClick = {
            onDismiss()
            onAction(group)
        },
        leadingIcon = { Icon(Icons.Default.Check, contentDescription = null) },
        trailingIcon = { Icon(Icons.Default.Settings, contentDescription = null) },
    )
}

/** An action row at the end of the group menu. */
@Composable
fun GroupMenuAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(label) },
        onClick = onClick,
        leadingIcon = { Icon(icon, contentDescription = null) },
    )
}
