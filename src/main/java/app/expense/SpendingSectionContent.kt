/*
 * Replays ExpenseComposables.MySpendingSection with the captured spending, key and content, using
 * the composer it is invoked with.
 */
package app.expense

import androidx.compose.runtime.Composer
import com.elroria.app.data.MySpending
import kotlin.jvm.internal.Lambda

class SpendingSectionContent(
    private val spending: MySpending,
    private val key: String,
    private val content: () -> Unit,
    private val flags: Int,
    private val mode: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        when (mode) {
            // Each mode makes the same call, with the lowest bit of flags set (0 becomes 1) and p1
            // ignored.
            0 -> ExpenseComposables.MySpendingSection(spending, key, content, p0, e0.s_2.Z(flags or 1))
            else -> ExpenseComposables.MySpendingSection(spending, key, content, p0, e0.s_2.Z(flags or 1))
        }
    }
}
