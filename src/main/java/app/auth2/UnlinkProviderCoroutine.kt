package app.auth2

import app.analytics.AnalyticsHub
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

internal class UnlinkProviderCoroutine(
    private val viewModel: AuthViewModel,
    private val provider: LoginProvider,
) {
    suspend operator fun invoke() {
        // errorState marks the provider being unlinked; finally always clears it, on success or
        // failure.
        viewModel.errorState.value = provider
        try {
            // Telegram is linked at the backend; the others are unlinked at the identity service
            // by their providerId (a null one throws and ends up in messageState).
            when (provider) {
                LoginProvider.TELEGRAM -> viewModel.session.unlinkTelegram()
                else ->
                    FirebaseAuth.getInstance().currentUser?.unlink(provider.providerId!!)?.await()
            }
            viewModel.updateProviders()
            AnalyticsHub.broadcastEvent(
                "provider_unlinked",
                mapOf("provider" to provider.id),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            viewModel.messageState.value = AuthViewModel.authErrorMessage(viewModel, t)
        } finally {
            viewModel.errorState.value = null
        }

    }
}
