package app.ai

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import app.common.StateActionLambda

internal class DropdownLambda(
    private val content: Function3<() -> Unit, Composer, Int, Unit>,
    private val expanded: MutableState<Any?>,
    private val variant: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        val composer = p2
        if ((p3 and 0x51) == 16 && composer.skipping) composer.skipToGroupEnd() else {
            val onDismissRequest: () -> Unit = when (variant) {
                // Both branches build the dismiss action with code 3. For StateSetterLambda that
                // code writes false to expanded. composer.cache keeps one instance across
                // recompositions.
                0 -> composer.cache(false) { StateSetterLambda(expanded, 3) }
                else -> composer.cache(false) { StateActionLambda(expanded, 3) }
            }
            content(onDismissRequest, composer, 6)
        }
    }
}
