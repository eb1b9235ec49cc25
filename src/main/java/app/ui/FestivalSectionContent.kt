/*
 * A Compose content lambda that calls one of three renderers by mode, passing enabled, expanded
 * and the recomputed changed flags to each. The untyped fields festival, state and onClick hold a
 * different type in each branch, so their names only loosely match what they carry.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.expense.ActionLambda
import app.festival.GroupScreensKt
import app.lists.LazyListHost
import app.settings.Language
import app.settings.Preference
import com.elroria.app.data.Festival

internal class FestivalSectionContent(
    private val mode: Int,
    private val enabled: Boolean,
    private val expanded: Boolean,
    private val changedFlags: Int,
    private val festival: Any,
    private val state: Any,
    private val onClick: Any,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        when (mode) {
            // In this branch, festival carries a Language, state a Preference and onClick an
            // m0.a_2.
            0 -> ThemeDefaults.AppTheme(
                festival as Language,
                state as Preference,
                enabled,
                expanded,
                onClick as m0.a_2,
                composer,
                flags,
            )

            // The cast to () -> Unit checks only that onClick is a Function0 at runtime, and state
            // must be an ActionLambda here.
            1 -> GroupScreensKt.festivalItem(
                festival as Festival,
                enabled,
                expanded,
                state as ActionLambda,
                onClick as () -> Unit,
                composer,
                flags,
            )

            else -> LazyListHost.LazyListContent(
                festival as W.G_2,
                enabled,
                state as e1.h_2,
                expanded,
                onClick as Modifier,
                composer,
                flags,
            )
        }
    }
}
