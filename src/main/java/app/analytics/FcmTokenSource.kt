package app.analytics

import com.google.firebase.auth.FirebaseAuth
import di.AppContainer
import kotlinx.coroutines.CompletableDeferred

/**
 * Whether a user is signed in, whose push token the app would register; and the app's container
 * for the code that runs outside an activity (the home-screen widgets): CrewApp attaches it when
 * the process starts.
 */
object FcmTokenSource {
    private val ready = CompletableDeferred<AppContainer>()

    val container: AppContainer get() = ready.getCompleted()

    val session get() = container.session

    fun attach(container: AppContainer) {
        ready.complete(container)
    }

    suspend fun awaitReady() {
        ready.await()
    }

    fun isLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null
}
