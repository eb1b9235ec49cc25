/*
 * Re-runs one of two composables with the stored state and callback, chosen by branch: 0 and 1
 * call taskEditor, and any other value calls taskCompletionPanel.
 */
package app.tasks

import app.home.AppStateStore
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ComposableDispatch(
    private val state: AppStateStore,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
    private val branch: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (branch) {
            // The incoming changed value is ignored; the stored changedFlags, with bit 0 set, goes
            // through updateChangedFlags and is passed on instead.
            0 -> app.tasks.taskEditor(state, onAction, composer, updateChangedFlags(changedFlags or 0x00000001))
            1 -> app.tasks.taskEditor(state, onAction, composer, updateChangedFlags(changedFlags or 0x00000001))
            2 -> app.tasks.taskCompletionPanel(state, onAction, composer, updateChangedFlags(changedFlags or 0x00000001))
            else -> app.tasks.taskCompletionPanel(state, onAction, composer, updateChangedFlags(changedFlags or 0x00000001))
        }
    }
}
