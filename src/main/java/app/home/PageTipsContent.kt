package app.home

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Text buttons that act on [rootVm]; [kind] picks which button is shown. */
@Composable
fun RootDialogButton(rootVm: RootViewModel, kind: Int) {
    // 0 confirms the pending dialog, 1 starts AI setup, and any other value dismisses the setup
    // nudge.
    when (kind) {
        0 -> TextButton(onClick = { rootVm.confirmPendingDialog() }, content = tipDismissLabel)
        1 -> TextButton(onClick = { rootVm.startAiSetup() }, content = cloudCompletedLinkLabel)
        else -> TextButton(onClick = rootVm::dismissAiSetupNudge, content = cloudCompletedNotNowLabel)
    }
}
