/*
 * Turns a selected value into a navigation request. invoke casts its argument to the type its
 * variant expects, then asks the AppStateStore to update the options of the item-detail or
 * expense-detail section with that id. An argument of the wrong type for the variant throws at the
 * cast.
 */
package app.ai

import app.home.AppStateStore
import home.SheetKey as HomeSection
import com.elroria.app.data.Expense
import com.elroria.app.data.Item

internal class NavigateLambda(
    private val navigator: AppStateStore,
    private val variant: Int,
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (variant) {
            // Only this branch adds "mode" set to "full". Every other branch passes just the id.
            0 -> navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf(
                "id" to (p1 as String),
                "mode" to "full",
            ))

            // Variant 1 takes the id directly as a String, while variant 2 reads it from an
            // Expense object.
            1 -> navigator.updateOptions(HomeSection.EXPENSE_DETAIL, mapOf("id" to (p1 as String)))
            2 -> navigator.updateOptions(HomeSection.EXPENSE_DETAIL, mapOf(
                "id" to (p1 as Expense).id,
            ))

            3 -> navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf(
                "id" to (p1 as Item).id,
            ))

            4 -> navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf(
                "id" to (p1 as Item).id,
            ))

            else -> navigator.updateOptions(HomeSection.ITEM_DETAIL, mapOf(
                "id" to (p1 as Item).id,
            ))
        }
    }
}
