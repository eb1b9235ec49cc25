/*
 * Maps an integer slot index to one of six button-label lambdas. Each lambda renders a single Text
 * from a string resource inside a RowScope. The lambdas live in the companion, so all instances
 * share them. An instance stores only its index and, when invoked, hands the caller's scope to the
 * chosen lambda.
 */
package app.map

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.stringResource

internal class ButtonLabelSlots internal constructor(private val slotIndex: Int) {
    companion object {
        val CancelButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(StringResources.deleteSuggestionAction)) }
        val ConfirmButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(confirmLabel)) }
        val RetryButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(closeLabel)) }
        val SaveButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(closeLabel)) }
        val CloseButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(confirmLabel)) }
        val SubmitButtonSlot: @Composable RowScope.() -> Unit = { Text(stringResource(cancelLabel)) }
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        // Indices 0 through 4 pick a slot directly; any other value, such as -1 or 7, falls
        // through to SubmitButtonSlot.
        when (slotIndex) {
            0 -> CancelButtonSlot(scope)
            1 -> ConfirmButtonSlot(scope)
            2 -> RetryButtonSlot(scope)
            3 -> SaveButtonSlot(scope)
            4 -> CloseButtonSlot(scope)
            else -> SubmitButtonSlot(scope)
        }
    }
}
