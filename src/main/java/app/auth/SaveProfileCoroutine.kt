/*
 * Authenticates with the form's trimmed e-mail and its untrimmed password.
 */
package app.auth

import app.repository.AuthRepository as SessionManager

internal suspend fun saveProfile(session: SessionManager, state: AuthFormState) {
    session.lookupAndAuthenticate(state.email.trim(), state.password)
}
