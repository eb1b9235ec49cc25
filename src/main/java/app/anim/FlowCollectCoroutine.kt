package app.anim

import H.d_2
import H.n_2
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal suspend fun collectValues(scope: CoroutineScope, targets: Channel<Any?>, animatable: d_2, valueSpec: State<n_2>, finishedCallback: State<((Any?) -> Unit)?>) {
            // The loop runs until the channel is closed or the scope is cancelled.
            for (newTarget in targets) {
                // A newer queued target wins over the one just received
                val latest = targets.tryReceive().getOrNull()
                val lastTarget = latest ?: newTarget
                // Each target gets its own coroutine, so a new one can start while an earlier one
                // is still suspended.
                scope.launch {
                    syncValue(lastTarget, animatable, valueSpec, finishedCallback)
                }
            }
        
}
