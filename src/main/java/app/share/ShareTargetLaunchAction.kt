/*
 * Starts the share target continuation as a coroutine in a scope supplied by the caller. It passes
 * on the callback, the share target id, the shared screen states and the shared title. The class
 * is itself a no-argument function, so an instance can be handed straight to anything that expects
 * a plain callback. Both variant branches launch a continuation built from the same arguments,
 * with null as the last one.
 */
package app.share

import androidx.compose.runtime.MutableState
import com.elroria.app.data.Group
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches [ShareTargetContinuation] in the given scope.
 */
class ShareTargetLaunchAction(
    private val scope: CoroutineScope,
    private val block: () -> Unit,
    private val shareTargetId: String,
    private val statusState: MutableState<SearchScope>,
    private val itemsState: MutableState<List<EventItem>>,
    private val titleState: MutableState<String?>,
    private val sharedTitle: String?,
    private val groupsState: MutableState<List<Group>?>,
    private val groupIdState: MutableState<String?>,
    private val variant: Int
) : () -> Unit {
    /**
     * Each call launches a new coroutine, so calling it twice runs two continuations that write to
     * the same states.
     */
    override operator fun invoke() {
        when (variant) {
            0 -> {
                // The launch returns at once, and the continuation's writes to the states happen
                // later within the scope.
                scope.launch(
                    block = ShareTargetContinuation(
                        block, shareTargetId, statusState, itemsState, titleState, sharedTitle, groupsState, groupIdState, null
                    )
                )
            }
            else -> {
                scope.launch(
                    block = ShareTargetContinuation(
                        block, shareTargetId, statusState, itemsState, titleState, sharedTitle, groupsState, groupIdState, null
                    )
                )
            }
        }
    }
}
