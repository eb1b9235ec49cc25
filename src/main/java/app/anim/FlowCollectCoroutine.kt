/*
 * Drains animation targets from the channel, keeping the newest one available, and runs syncValue
 * for each chosen target in a new child coroutine of scope.
 */
package app.anim

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal suspend fun collectValues(scope: CoroutineScope, targets: Channel<Any?>, animatable: Animatable<Any?, AnimationVector>, valueSpec: State<AnimationSpec<Any?>>, finishedCallback: State<((Any?) -> Unit)?>) {
            for (newTarget in targets) {
                // A newer queued target wins over the one just received
                val latest = targets.tryReceive().getOrNull()
                val lastTarget = latest ?: newTarget
                // Launching instead of awaiting lets the loop take the next target at once; a new
                // animateTo on the same Animatable cancels the one in progress.
                scope.launch {
                    syncValue(lastTarget, animatable, valueSpec, finishedCallback)
                }
            }
        
}
