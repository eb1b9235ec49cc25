package auth

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

/** The signed-in user's credentials as the API client reads them. */
class AuthSession {
    val stateMachine = TokenStateMachine()

    /** Hands out the Firebase ID token, refreshed when asked; null while nobody is signed in. */
    class TokenStateMachine {
        suspend fun refresh(forceRefresh: Boolean): String? =
            FirebaseAuth.getInstance().currentUser?.getIdToken(forceRefresh)?.await()?.token
    }
}
