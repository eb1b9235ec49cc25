/*
 * Handler for one join request: kind 0 launches an approval job on the view model's scope, and any
 * other kind launches a removal job for the same request.
 */
package app.festival

import com.elroria.app.data.JoinRequest
import kotlinx.coroutines.launch

class JoinRequestActionLambda(
    private val viewModel: GroupViewModel,
    private val request: JoinRequest,
    private val kind: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        when (kind) {
            0 ->
                viewModel.scope.launch {
                    // Receives the launched coroutine's own scope.
                    ApproveJoinJob(
                        viewModel,
                        request,
                    ).run(this)
                }
            else ->
                viewModel.scope.launch {
                    RemoveJoinRequestJob(
                        viewModel,
                        request,
                    ).run()
                }
        }
    }
}
