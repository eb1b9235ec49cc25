/*
 * Sets the controller's filter for an id: kind 0 picks Expenses and any other kind picks Payments.
 */
package app.expense

class FilterIdHandler(
    val controller: FilterController,
    val kind: Int,
) : kotlin.jvm.internal.Lambda<Unit>(1), (String) -> Unit {
    override operator fun invoke(id: String) {
        when (kind) {
            0 -> controller.setFilter(id, ExpenseFilter.Expenses)
            else -> controller.setFilter(id, ExpenseFilter.Payments)
        }
    }
}
