/*
 * Maps a numeric case to one action on a receiver, so a single function object can stand in for
 * many bound member calls on view models and overlay stores. The receiver is cast to the type its
 * case expects, so pairing a receiver with the wrong case throws ClassCastException. Many cases
 * reset a state value or close an overlay. Some cases check busy, enabled or email-change flags
 * before launching work, and cases 9 to 11 ignore the receiver and return a Boolean about the
 * current thread.
 */
package app.auth

import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.expense.ActionLambda
import app.norlavio.OverlayController
import app.home.AiSetupJob
import app.home.AppStateStore
import app.home.MainViewModel
import app.auth2.AuthViewModel
import app.auth2.ClearCredentialsCoroutine
import kotlinx.coroutines.launch

// Bound member reference; caseIndex selects which member of the receiver is invoked.
class ViewModelActionRef(
    private val receiver: Any,
    val caseIndex: Int,
) : () -> Any {
    /**
     * Every branch yields a value for the Any return type, and assignment branches yield Unit. An
     * index outside 0..29 falls to the else branch, which hides the sheet just as cases 28 and 29
     * do.
     */
    override operator fun invoke(): Any = when (caseIndex) {
        // Closes the prompt and empties its text in the same step.
        27 -> {
                (receiver as MainViewModel).run {
                    promptOpen.value = false
                    promptText.value = ""
                }
            }
        28 -> (receiver as MainViewModel).run { sheetVisible.value = false }
        29 -> (receiver as MainViewModel).run { sheetVisible.value = false }
        26 -> {
                (receiver as MainViewModel).run {
                    // Does nothing while AI is disabled in config.
                    if (appData.aiConfig.state.value.enabled) {
                        // The prompt is trimmed first, so "  hi " is passed on as "hi". It runs at
                        // once when aiReady returns true; otherwise the prepared action is handed
                        // to an AiSetupJob launched in viewModelScope.
                        val prompt = promptText.value.trim()
                        val proceed = ActionLambda(25, receiver, prompt)
                        if (aiReady.invoke()) proceed() else viewModelScope.launch(block = AiSetupJob(proceed, receiver, null))
                    }
                }
            }
        25 -> (receiver as MainViewModel).run { items.value = H6.n_2.k0(items.value) }
        24 -> (receiver as MainViewModel).run { pickerState.value = null }
        23 -> {
                (receiver as AuthViewModel).run {
                    // No credential clearing is launched while changingEmailState is true.
                    if (!changingEmailState.value) scope.launch(block = ClearCredentialsCoroutine(receiver, null))
                }
            }
        22 -> (receiver as AuthViewModel).run { messageState.value = null }
        21 -> (receiver as AuthViewModel).run { messageState.value = null }
        20 -> (receiver as AuthViewModel).run { pendingProviderState.value = null }
        19 -> (receiver as AuthViewModel).run { pendingProviderState.value = null }
        18 -> (receiver as AppStateStore).closeOverlay()
        17 -> (receiver as AppStateStore).closeOverlay()
        16 -> (receiver as AppStateStore).closeOverlay()
        15 -> (receiver as AppStateStore).closeOverlay()
        14 -> (receiver as AppStateStore).closeOverlay()
        13 -> (receiver as AppStateStore).closeOverlay()
        12 -> (receiver as OverlayController).reset()
        // Returns true when called from any thread other than the main looper's thread.
        11 -> Looper.getMainLooper().isCurrentThread.not()
        // The prefix match is case-sensitive, since ignoreCase is false.
        10 -> Thread.currentThread().name.startsWith("Firebase Blocking Thread #", false)
        9 -> Thread.currentThread().name.startsWith("Firebase Background Thread #", false)
        8 -> {
                (receiver as ProfileViewModel).run {
                    // Nothing runs while uiState reports busy.
                    if (!uiState.value.busy) runAction(FestivalSwitchAction, FestivalSyncContinuation(receiver, null))
                }
            }
        7 -> (receiver as ProfileViewModel).toggleView()
        6 -> {
                (receiver as ProfileViewModel).run {
                    // A phone made only of spaces trims to blank and is not submitted; " 555 " is
                    // submitted as "555".
                    val value = uiState.value.phone.trim()
                    if (!value.isBlank() && !uiState.value.busy) {
                        runAction(ItemScreenState(receiver, 5), NameUpdater(receiver, value, null))
                    }
                }
            }
        5 -> (receiver as ProfileViewModel).saveName()
        4 -> (receiver as ProfileViewModel).toggleView()
        3 -> {
                (receiver as ProfileViewModel).run {
                    if (!uiState.value.busy) runAction(RefreshProfileAction, RefreshProfileJob(receiver, null))
                }
            }
        2 -> (receiver as ProfileViewModel).toggleView()
        1 -> {
                (receiver as ProfileViewModel).run {
                    // Trims the name and submits it only when it is non-blank and uiState is not
                    // busy.
                    val value = uiState.value.name.trim()
                    if (!value.isBlank() && !uiState.value.busy) runAction(SaveNameAction, AppCoroutineContext(receiver, value, null))
                }
            }
        // Cases 0, 2, 4 and 7 all call toggleView.
        0 -> (receiver as ProfileViewModel).toggleView()
        else -> (receiver as MainViewModel).run { sheetVisible.value = false }
    }
}
