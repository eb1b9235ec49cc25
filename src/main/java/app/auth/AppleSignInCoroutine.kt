package app.auth

import android.app.Activity
import app.repository.SessionManager

private suspend fun appleSignIn(activity: Activity, session: SessionManager) {
    // Finish the sign-in only when the provider flow succeeded.
    if (!AuthHelper.PROVIDER_SIGN_IN.signIn(activity)) return
    // Apple sign-ins finish without requiring approval.
    session.finishSignIn("apple", requireApproval = false)
}
