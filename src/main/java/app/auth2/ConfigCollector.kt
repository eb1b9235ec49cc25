package app.auth2

import app.repository.AuthRepository
import com.elroria.app.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Forwards every signed-in user change to the analytics hub; never completes.
internal class ConfigCollector(
    private val store: AuthRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val userFlow = store.user
        val collector = UserSessionHandler.userUpdater
        // Compiles because FlowCollector is contravariant in its type, so the shared Any?
        // collector accepts User?.
        val payload: FlowCollector<User?> = collector
        // Suspends until the flow ends or the caller is cancelled.
        userFlow.collect(payload)
    }
}
