/*
 * Builds the contents of a group dropdown: one row per group, then a disabled row for each pending
 * join request (empty text when it has no group name), then create and join actions when fewer
 * than two groups exist. The row whose id equals activeGroupId goes to ActiveGroupItem with
 * onDismiss and onActiveGroupAction; other rows call onGroupSelect. Both action rows call
 * onDismiss before their own callback.
 */
package app.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.elroria.app.data.Group
import com.elroria.app.data.MyJoinRequest
import app.settings.StringResources
import app.settings.stringResource
import app.ui.ActiveGroupItem
import app.ui.GroupMenuAction

@Composable
fun ColumnScope.GroupDropdownMenu(
    groups: List<Group>,
    joinRequests: List<MyJoinRequest>,
    onDismiss: () -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    activeGroupId: String?,
    onActiveGroupAction: (Group) -> Unit,
    onGroupSelect: (Group) -> Unit,
) {
    // ── Group section ─────────────────────────────────────────────────────────
    groups.forEach { group ->
        if (group.id == activeGroupId) {
            // Active group
            ActiveGroupItem(group, onDismiss, onActiveGroupAction)
        } else {
            // Selecting a group that is not active calls only onGroupSelect, with no onDismiss, so
            // closing the menu is up to that callback.
            DropdownMenuItem(
                text = { Text(group.name) },
                onClick = { onGroupSelect(group) },
                leadingIcon = { Icon(Icons.Default.Home, contentDescription = null) },
            )
        }
    }

    // ── Join section ──────────────────────────────────────────────────────────
    joinRequests.forEach { request ->
        DropdownMenuItem(
            text = { Text(request.groupName.orEmpty()) },
            onClick = {},
            leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
            enabled = false,
        )
    }

    // ── Actions ───────────────────────────────────────────────────────────────
    if (groups.size < 2) {
        // With zero or one group the divider and both actions show; with two or more groups none
        // of them appear.
        HorizontalDivider()
        GroupMenuAction(
            Icons.Default.Add,
            stringResource(StringResources.createGroup),
            {
                // Closes the menu first, then runs the create callback.
                onDismiss()
                onPrimaryAction()
            },
        )
        GroupMenuAction(
            Icons.Default.Person,
            stringResource(StringResources.joinGroup),
            {
                // As with create, the menu is dismissed before onSecondaryAction runs.
                onDismiss()
                onSecondaryAction()
            },
        )
    }
}
