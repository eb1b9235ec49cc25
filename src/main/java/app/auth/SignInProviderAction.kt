/*
 * Starts sign-in with Apple in mode 0 or Google in any other mode. It hands the matching provider
 * and a sign-in block over the view model's session to AuthViewModel.runAuth.
 */
package app.auth

import android.app.Activity

class SignInProviderAction(
    private val host: Activity?,
    private val viewModel: AuthViewModel,
    private val mode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val host = this.host
                // With no Activity host nothing is started and Unit is still returned, so a
                // missing host fails silently.
                if (host != null) {
                    val viewModel = this.viewModel
                    viewModel.runAuth(AuthProvider.APPLE) { appleSignIn(host, viewModel.session) }
                }
                return Unit
            }
            else -> {
                val host = this.host
                if (host != null) {
                    val viewModel = this.viewModel
                    viewModel.runAuth(AuthProvider.GOOGLE) { googleSignIn(host, viewModel.session) }
                }
                return Unit
            }
        }
    }
}
