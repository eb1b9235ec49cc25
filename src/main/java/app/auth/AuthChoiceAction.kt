/*
 * Maps auth screens and actions to ProfileViewModel work: each function returns a lambda for the
 * UI to call later, so nothing runs when the function itself is called.
 */
package app.auth

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The when has no else branch and must cover every AuthScreen value; for example,
 * PROFILE_SETUP_SCREEN yields a lambda that sets SOLO_FESTIVAL.
 */
internal fun ProfileViewModel.authChoiceAction(screen: AuthScreen): () -> Unit =
    when (screen) {
        AuthScreen.PROFILE_SETUP_SCREEN -> { { setScreen(DotGridContent.SOLO_FESTIVAL) } }
        AuthScreen.JOIN_GROUP_SCREEN -> { { setScreen(DotGridContent.JOIN_GROUP) } }
        AuthScreen.CREATE_GROUP_SCREEN -> { { setScreen(DotGridContent.CREATE_GROUP) } }
        AuthScreen.AUTH_TOP_BAR_SCREEN -> { { setScreen(DotGridContent.GROUP_CHOICE) } }
    }

// Submits the selected festival once; ignored while a submission is running.
internal fun ProfileViewModel.confirmFestivalAction(): () -> Unit = {
    val festivalId = uiState.value.selectedFestivalId
    if (festivalId != null && !uiState.value.submitting) {
        // Setting submitting before the launch means a second tap fails the check above and cannot
        // start a duplicate submission.
        uiState.value = uiState.value.copy(submitting = true, error = null)
        viewModelScope.launch { confirmSoloFestival(festivalId) }
    }
}

internal fun ProfileViewModel.backAction(): () -> Unit = { onBack() }
