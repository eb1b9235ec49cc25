package app.auth

import android.app.Activity
import app.repository.SessionManager

private suspend fun googleSignIn(activity: Activity, session: SessionManager) {
    // Finish the sign-in only when the provider flow succeeded.
    if (!AuthHelper.GOOGLE_SIGN_IN.signIn(activity)) return
    // Google sign-ins finish without requiring approval, like Apple.
    session.finishSignIn("google", requireApproval = false)
}
