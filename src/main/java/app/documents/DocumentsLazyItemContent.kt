/*
 * Draws one non-document row of the documents list, chosen by an integer kind, around the same
 * ItemRowComposables content or an add label.
 */
package app.documents

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.feature.items.TappableLabel
import app.settings.StringResources
import app.settings.localizedString
import app.share.ShareAction
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import com.elroria.app.ui.shell.ShellController

/** Content of the non-document items in the documents list, selected by kind. */
@Composable
fun DocumentsLazyItemContent(
    kind: Int,
    shell: ShellController,
){
    // Kind 0 wraps the row content in a CheckboxRow with the shared top padding.
    when (kind) { 0 -> {
        CheckboxRow(
            modifier = Modifier.padding(top = ItemModifiers.topPadding),
            content = { ItemRowComposables(shell) },
        )
    }
// Kind 1 shows the same content bare.
1 -> {
        ItemRowComposables(shell)}
else -> {
        Box(
            Modifier.fillMaxWidth(),
            Alignment.Center,) {
            // Any other kind shows a centered label. Its ShareAction is remembered per shell, so a
            // new action is built only when shell changes.
            TappableLabel(localizedString(StringResources.addPlace), remember(shell) { ShareAction(shell, 21) })}}
}}
