package app.auth

import android.app.Activity
import app.repository.AuthRepository as SessionManager

internal suspend fun appleSignIn(activity: Activity, session: SessionManager) {
    // Finish the sign-in only when the provider flow succeeded.
    if (!AuthHelper.PROVIDER.signIn(activity)) return
    // Apple sign-ins finish without requiring approval.
    session.finishSignIn("apple", requireApproval = false)
}
