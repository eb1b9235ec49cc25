package app.anim

import H.d_2
import H.n_2
import androidx.compose.runtime.State

internal suspend fun syncValue(valueTarget: Any?, animatable: d_2, valueSpec: State<n_2>, finishedCallback: State<((Any?) -> Unit)?>) {
            // An equal target returns early, so the finished callback is not invoked.
            if (valueTarget == animatable.e.value) return
            val spec = valueSpec.value
            d_2.b(animatable, valueTarget, spec)
            val callback = finishedCallback.value
            // The callback is read after the animation call returns, so the latest listener
            // receives d().
            callback?.invoke(animatable.d())
        
}
