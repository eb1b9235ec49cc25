/*
 * Suspends while passing every value of the repository's account state flow to
 * FlowCollectorLambda.
 */
package app.auth2

import app.auth.FlowCollectorLambda

class AccountStateCollector(private val viewModel: AuthViewModel) {

    suspend fun invoke() {
        viewModel.repo.accountState.collect(FlowCollectorLambda(viewModel, 6))
    }
}
