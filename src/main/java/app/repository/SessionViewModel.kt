/*
 * Exposes the auth repository's state as a flow and, once per view model instance, starts
 * restoring the saved session.
 */
package app.repository

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AuthState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SessionViewModel(
    val session: AuthRepository,
    repo: ExpenseRepository,
) : ViewModel() {

    val gateway: Flow<AuthState> = session.authState

    init {
        viewModelScope.launch {
            // Launched in viewModelScope, so restoring is cancelled if the view model is cleared
            // before it finishes.
            session.restoreSession()
        }
    }
}
