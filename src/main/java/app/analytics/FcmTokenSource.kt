package app.analytics

import com.google.firebase.auth.FirebaseAuth

/** Whether a user is signed in, whose push token the app would register. */
object FcmTokenSource {
    fun isLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null
}
