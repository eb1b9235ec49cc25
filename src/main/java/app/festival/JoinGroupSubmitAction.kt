/*
 * Click handler that launches one JoinGroupCoroutine on the given scope with the shared
 * join-screen states, but only when enabled; when disabled, invoking it does nothing.
 */
package app.festival

import androidx.compose.runtime.MutableState
import app.home.AppStateStore as ShellController
import app.repository.ExpenseRepository as CrewRepository
import app.settings.LocalizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class JoinGroupSubmitAction(
    private val enabled: Boolean,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<LocalizedString?>,
    private val repository: CrewRepository,
    private val code: MutableState<String>,
    private val shell: ShellController,
    private val pendingGroupName: MutableState<String?>,
) : Function0<Unit> {

    override operator fun invoke() {
        // The enabled value is fixed at construction, so a new action must be built when the
        // condition changes; each tap while enabled launches a separate join.
        if (enabled) {
            scope.launch {
                JoinGroupCoroutine(
                    loading,
                    error,
                    repository,
                    code,
                    shell,
                    pendingGroupName,
                ).run()
            }
        }
    }
}
