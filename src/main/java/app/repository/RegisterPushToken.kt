package app.repository

import com.elroria.app.data.PushTokenCall
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Each call fetches the current Firebase token afresh and registers it through the repository's
 * client.
 */
class RegisterPushToken(private val repository: ExpenseRepository) {
    // Any failure while fetching the token is sent as a null token
    suspend operator fun invoke() = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull().let { token ->
        repository.client.callApi<Unit> {
            pushToken(PushTokenCall(token))
        }
    }
}
