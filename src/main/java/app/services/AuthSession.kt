package app.services

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

/** The signed-in Firebase user's credentials, for calls made outside the API client. */
object AuthSession {
    /** The current ID token, or null when nobody is signed in or the token can't be had. */
    suspend fun currentIdToken(): String? =
        runCatching { FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.await()?.token }.getOrNull()
}
