/*
 * A Compose content lambda that picks one of five renderers by kind and casts the untyped data and
 * extra fields to whatever that renderer takes. Every branch gets the same selected flag and the
 * stored changedFlags with the lowest bit set, passed through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.support.v4.media.session.EqualizerIcons
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.expense.showComment
import app.home.AppStateStore
import app.resources.ResourceHelpers
import app.settings.Language
import app.state.DisplayOptions
import b0.M4_2
import b0.c5_2
import b0.h5
import com.elroria.app.data.ExpenseComment

class ExpenseSectionContent(
    private val kind: Int,
    private val selected: Boolean,
    private val data: Any?,
    private val extra: Any,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        // Each branch assumes the constructor got matching types for that kind, and a mismatch
        // throws ClassCastException at composition time. Kind 0 casts data to a nullable Float, so
        // null is accepted there, while kinds 1 and 3 throw on null data.
        when (kind) {
            0 -> CheckboxRow.ProgressStatus(selected, data as Float?, extra as Modifier, composer, flags)
            1 -> showComment(data as ExpenseComment, selected, extra as Language, composer, flags)
            2 -> ResourceHelpers.ResourceRow(selected, data as e1.h_2, extra as W.F_2, composer, flags)
            3 -> EqualizerIcons.EqualizerIcon(data as AppStateStore, extra as DisplayOptions, selected, composer, flags)
            else -> c5_2.b(data as h5, extra as M4_2, selected, composer, flags)
        }
    }
}
