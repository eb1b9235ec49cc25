/*
 * Replays one ExpenseComposables.ExpenseRow call with its captured title, subtitle, color,
 * modifier, click handler and enabled flag.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ExpenseRowContent(
    private val title: String,
    private val subtitle: String,
    private val color: Long,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val enabled: Boolean,
    private val flags: Int,
    private val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // flags gets its lowest bit set before use, while changed is forwarded exactly as stored.
        ExpenseComposables.ExpenseRow(
            title, subtitle, color, modifier, onClick, enabled, p0, e0.s_2.Z(flags or 1), changed
        )
    }
}
