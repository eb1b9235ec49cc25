/*
 * Handler that changes one member's role on the view model's scope: kind 0 runs
 * ChangeMemberRoleJob with true, and any other kind runs it with false.
 */
package app.festival

import com.elroria.app.data.GroupMember
import kotlinx.coroutines.launch

class MemberRoleActionLambda(
    private val viewModel: GroupViewModel,
    private val member: GroupMember,
    private val kind: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        // Read when the handler is invoked, not when it is built, and used by both branches.
        val userId =
            member.userId
        when (kind) {
            0 ->
                viewModel.scope.launch {
                    ChangeMemberRoleJob(
                        viewModel,
                        userId,
                        true,
                    ).run()
                }
            else ->
                viewModel.scope.launch {
                    ChangeMemberRoleJob(
                        viewModel,
                        userId,
                        false,
                    ).run()
                }
        }
    }
}
