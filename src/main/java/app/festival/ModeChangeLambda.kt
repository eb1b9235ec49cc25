/*
 * Two-string handler where kind chooses the action: kind 0 launches changeGroupMode, and any other
 * kind launches changeGroupFiles. Each runs on the view model's scope with both strings and a
 * ShareAction built from the shell.
 */
package app.festival

import app.share.ShareAction
import com.elroria.app.ui.shell.ShellController
import kotlinx.coroutines.launch

class ModeChangeLambda(
    private val viewModel: GroupViewModel,
    private val shell: ShellController,
    private val kind: Int,
) : Function2<String, String, Unit> {
    override operator fun invoke(
        mode: String,
        otherMode: String,
    ) {
        when (kind) {
            0 -> {
                // The callback is built when the handler is invoked, before the launch; the two
                // branches differ only in its numeric argument.
                val callback = ShareAction(shell, 15)
                viewModel.scope.launch {
                    changeGroupMode(
                        viewModel,
                        mode,
                        otherMode,
                        callback,
                    )
                }
            }
            else -> {
                val callback = ShareAction(shell, 16)
                viewModel.scope.launch {
                    changeGroupFiles(
                        viewModel,
                        mode,
                        otherMode,
                        callback,
                    )
                }
            }
        }
    }
}
