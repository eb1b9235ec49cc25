/*
 * Calls the given selection callback with the entry's id; every mode makes the same call.
 */
package app.expense

import kotlin.jvm.internal.Lambda

class ReloadAction(
    onSubmit: ExpenseSelectCallback,
    private val entry: ExpenseEntry,
    private val mode: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Stored as a plain function type, which compiles only because ExpenseSelectCallback is a
     * (String) -> Unit.
     */
    private val onSubmit: (String) -> Unit = onSubmit

    override fun invoke() {
        when (mode) {
            0 -> onSubmit.invoke(entry.id)
            else -> onSubmit.invoke(entry.id)
        }
    }
}
