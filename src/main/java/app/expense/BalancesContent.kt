/*
 * Forwards its captured data and callbacks to ExpenseComposables.BalancesSection as composable
 * content, using the composer it is invoked with.
 */
package app.expense

import androidx.compose.runtime.Composer
import com.elroria.app.data.BalancesResponse
import com.elroria.app.data.MySpending
import kotlin.jvm.internal.Lambda

class BalancesContent(
    private val response: BalancesResponse,
    private val spending: MySpending,
    private val currency: String,
    private val labels: Map<*, *>,
    private val isLoading: Boolean,
    private val showEmpty: Boolean,
    private val showDetails: Boolean,
    private val onRefresh: () -> Unit,
    private val onSelect: () -> Unit,
    private val onAdd: () -> Unit,
    private val onMore: () -> Unit,
    private val flags: Int,
    private val content: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // The incoming p1 is not used. flags gets its lowest bit set first, so 4 becomes 5, while
        // content goes through the same call without that bit.
        ExpenseComposables.BalancesSection(
            response, spending, currency, labels, isLoading, showEmpty, showDetails,
            onRefresh, onSelect, onAdd, onMore, p0, e0.s_2.Z(flags or 1), e0.s_2.Z(content)
        )
    }
}
