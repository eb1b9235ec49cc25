/*
 * Supplies two shared two-argument functions for animated content, one instance of each held in
 * the companion. One ignores both sizes and returns a spring spec; the other reports whether both
 * enter/exit states are PostExit.
 */
package app.ui2

import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Lambda

class SpecLambda(arity: Int, val caseId: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseId) {

        // Size animation spec, independent of the initial and target sizes
        0 -> {
            p1 as IntSize
            p2 as IntSize
            // The spring settles once the size is within one pixel in each dimension.
            spring(stiffness = 400.0f, visibilityThreshold = IntSize(1, 1))
        }

        // Dispose once both states have reached PostExit
        else -> {
            val initial = p1 as EnterExitState
            val target = p2 as EnterExitState
            initial == target && target == EnterExitState.PostExit
        }
    }

    companion object {
        @JvmField
        val sizeTransformSpec = SpecLambda(2, 0)

        @JvmField
        val disposeAtPostExit = SpecLambda(2, 1)
    }
}
