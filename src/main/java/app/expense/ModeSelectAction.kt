/*
 * Switches between personal and group mode: invoke updates the mode state immediately, then saves
 * the same string to settings in a coroutine launched on scope.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ModeSelectAction(private val personal: Boolean, private val scope: CoroutineScope, private val modeState: MutableState<String>, private val repository: SettingsRepository, private val caseId: Int) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            // caseId 0 acts only if personal is true; any other caseId acts only if it is false;
            // in every other case invoke does nothing.
            0 -> { if (personal) {
                modeState.value = "personal"
                scope.launch { repository.setGroup("personal") }
            } }
            else -> { if (!personal) {
                modeState.value = "group"
                scope.launch { repository.setGroup("group") }
            } }
        }
    }
}
