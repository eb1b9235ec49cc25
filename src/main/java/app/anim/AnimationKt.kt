/*
 * Animates a value toward a changing target. animateValue remembers a holder, a conflated channel,
 * and the spec and listener as updated state. After each composition the target is sent into the
 * channel, and one long-lived effect feeds it to collectValues. animateDp and animateFloat wrap
 * animateValue with fixed converters and labels.
 */
package app.anim

import H.Y
import H.d_2
import H.e_2
import H.n_2
import H.p0_2
import H.q0_2
import H.r0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.channels.Channel

private val AnimationThreshold: Float = 0.01f

val DefaultSpring: Y = e_2.t(0.0f, null, 7)

@Composable
public fun animateDp(targetValue: Float, animationSpec: p0_2): State<Any?> {
    return animateValue(f1.e_2(targetValue), r0_2.c,
        animationSpec, null, "DpAnimation", null)
}

@Composable
public fun animateFloat(targetValue: Float, animationSpec: n_2 = DefaultSpring, label: String = "FloatAnimation"): State<Any?> {
    var animationSpec = animationSpec
    // This is an identity check, so only the shared DefaultSpring object is swapped for a spring
    // with the 0.01 threshold; a caller's equal but separate spec is kept.
    if (animationSpec === DefaultSpring) {
        animationSpec = remember(AnimationThreshold) { e_2.t(0.0f, AnimationThreshold, 3) }
    }
    return animateValue(targetValue, r0_2.a, animationSpec, AnimationThreshold, label, null)
}

@Composable
        public fun animateValue(targetValue: Any?, typeConverter: q0_2, animationSpec: n_2, visibilityThreshold: Float? = null, label: String, finishedListener: ((Any?) -> Unit)?): State<Any?> {
    val animatable = remember { mutableStateOf<State<Any?>?>(null) }
    val holder = remember {
        d_2(targetValue, typeConverter, visibilityThreshold)
    }
    val listener = rememberUpdatedState(finishedListener)
    var animSpec = animationSpec
    // A Y spec with a different threshold c is rebuilt with a and b kept.
    if (visibilityThreshold != null && animationSpec is Y) {
        if (animationSpec.c != visibilityThreshold) {
            animSpec = Y(animationSpec.a, animationSpec.b, visibilityThreshold)
        }
    }
    val valueSpec = rememberUpdatedState(animSpec)
    // Conflated, so only the newest target waits to be animated to
    val targetFlow = remember { Channel<Any?>(Channel.CONFLATED) }
    @Suppress("UNCHECKED_CAST")
    SideEffect(ActionRunner(0, targetFlow, targetValue) as () -> Unit)
    // Keyed on the remembered channel, so it starts once and keeps collecting across
    // recompositions.
    LaunchedEffect(targetFlow) {
        collectValues(this, targetFlow, holder, valueSpec, listener)
    }
    return animatable.value ?: holder.c
}
