package app.auth2

import app.analytics.AnalyticsHub

internal class UnlinkProviderCoroutine(
    private val viewModel: AuthViewModel,
    private val provider: LoginProvider,
) {
    suspend operator fun invoke() {
        // errorState marks the provider being unlinked; finally always clears it, on success or
        // failure.
        viewModel.errorState.value = provider
        try {
            // Non-email providers need a providerId; a null one throws and ends up in
            // messageState.
            when (provider) {
                LoginProvider.EMAIL -> viewModel.repo.unlinkEmail()
                else ->
                    viewModel.repo.auth.unlink(provider.providerId!!)
            }
            viewModel.updateProviders()
            AnalyticsHub.broadcastEvent(
                "provider_unlinked",
                mapOf("provider" to provider.id),
            )
        } catch (t: Throwable) {
            viewModel.messageState.value = authErrorMessage(viewModel, t)
        } finally {
            viewModel.errorState.value = null
        }

    }
}
