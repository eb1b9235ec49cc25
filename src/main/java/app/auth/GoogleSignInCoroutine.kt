package app.auth

import android.app.Activity
import app.repository.AuthRepository as SessionManager

internal suspend fun googleSignIn(activity: Activity, session: SessionManager) {
    // Finish the sign-in only when the provider flow succeeded.
    if (!AuthHelper.GOOGLE.signIn(activity)) return
    // Google sign-ins finish without requiring approval, like Apple.
    session.finishSignIn("google", requireApproval = false)
}
