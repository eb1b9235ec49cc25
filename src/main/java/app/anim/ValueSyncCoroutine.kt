package app.anim

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.State

internal suspend fun syncValue(valueTarget: Any?, animatable: Animatable<Any?, AnimationVector>, valueSpec: State<AnimationSpec<Any?>>, finishedCallback: State<((Any?) -> Unit)?>) {
            // An equal target returns early, so the finished callback is not invoked.
            if (valueTarget == animatable.targetValue) return
            val spec = valueSpec.value
            animatable.animateTo(valueTarget, spec)
            val callback = finishedCallback.value
            // The callback is read after the animation call returns, so the latest listener
            // receives the value.
            callback?.invoke(animatable.value)
        
}
