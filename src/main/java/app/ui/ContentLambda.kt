/*
 * Lets one call site render any of five composables: SelectableRow, ItemRow, MemberRow,
 * ActionDialog or a Material3 IconButton. They share the same untyped slots. Each branch casts
 * label, target, extra and content to the types its callee needs, so a caller must pair the kind
 * code with matching arguments or the cast throws at composition.
 */
package app.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialogs.ActionDialog
import app.groups.GroupInfo
import app.items.ItemRow
import app.members.MemberRow
import app.members.MemberRowState
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item

/** Shows one of several contents chosen by [usableWidth]; the types of the untyped arguments depend on it. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ContentLambda(
    usableWidth: Int,
    label: Any,
    target: Any,
    enabled: Boolean,
    position: Int,
    onClick: () -> Unit,
    extra: Any?,
    content: Any?,
) {
    // Any value outside 0..3, including negatives, falls through to IconButton, where label must
    // be IconButtonColors and extra a MutableInteractionSource.
    when (usableWidth) {
        // Only this branch tolerates null extra and content, because its casts are nullable;
        // position is ignored here.
        0 -> SelectableRow(
            label as String,
            target as Modifier,
            enabled,
            extra as Int?,
            onClick,
            content as (@Composable () -> Unit)?
        )
        // extra and content must both be non-null lambdas here, since these casts are not
        // nullable.
        1 -> ItemRow(
            target as Item,
            position,
            enabled,
            label as String,
            onClick,
            extra as () -> Unit,
            content as () -> Unit
        )
        // content carries the MemberRowState and extra the GroupInfo, while onClick moves to the
        // last argument.
        2 -> MemberRow(
            label as String,
            target as GroupMember,
            position,
            enabled,
            extra as GroupInfo,
            content as MemberRowState,
            onClick
        )
        // target is cast to a callback rather than a Modifier here, and position is unused.
        3 -> {
            ActionDialog(
                label as String,
                enabled,
                onClick,
                target as () -> Unit,
                extra as String,
                content as (@Composable () -> Unit)
            )
        }
        else -> IconButton(
            onClick = onClick,
            modifier = target as Modifier,
            enabled = enabled,
            colors = label as IconButtonColors,
            interactionSource = extra as MutableInteractionSource,
            content = content as (@Composable () -> Unit)
        )
    }
}
