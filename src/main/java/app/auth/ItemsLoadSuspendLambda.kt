/*
 * Drives a resumable two-step body: on its first run it calls loadFestivals with 6 and this
 * object, and then either returns the suspension marker or continues at once; a later resume
 * re-enters with label 1 and takes the list from result.
 */
package app.auth

import app.repository.FestivalRepository

/**
 * Loads the festival list and, when it is not empty, stores it in the view model's UI state.
 */
class ItemsLoadSuspendLambda(
    @JvmField val viewModel: ProfileViewModel,
    completion: K6.e_2?
) : M6.j_2(2, completion), T6.e_2 {

    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: K6.e_2): K6.e_2 {
        return ItemsLoadSuspendLambda(viewModel, completion)
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as d7.F_2, continuation as K6.e_2) as ItemsLoadSuspendLambda).invokeSuspend(G6.C_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = L6.a_2.COROUTINE_SUSPENDED
        val label = this.label
        val viewModel = this.viewModel
        val loaded: Any?
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            a.a_2.a0(result)
            loaded = result
        } else {
            a.a_2.a0(result)
            val repository: FestivalRepository = viewModel.repo
            // Label must be 1 before the call, so that a resume after suspension takes the branch
            // that reads result; any other nonzero label throws.
            this.label = 1
            loaded = repository.loadFestivals(6, this)
            if (loaded === suspended) {
                return suspended
            }
        }
        val festivals = loaded as List<*>
        // An empty list leaves uiState untouched, so festivals already stored there are kept.
        if (festivals.isNotEmpty()) {
            val uiState: g7.b0_2 = viewModel.uiState
            val newState = (uiState.value as OnboardingState).copy(festivals = festivals)
            uiState.m(null, newState)
        }
        return G6.C_2.a
    }
}
