/*
 * Replays one ExpenseComposables.SummaryItem call with its captured state, texts, action and
 * padding.
 */
package app.expense

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ItemContent(
    private val state: A0.g_2,
    private val title: String,
    private val description: String,
    private val onAction: () -> Unit,
    private val padding: Long,
    private val flags: Int,
    private val content: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // Unlike flags, content is passed on without the lowest-bit change, and p1 is unused.
        ExpenseComposables.SummaryItem(
            state, title, description, onAction, padding, p0, e0.s_2.Z(flags or 1), content
        )
    }
}
