/*
 * Builds an ExpenseViewModel from a repository and an optional group, serving as a function of
 * CreationExtras; kind only decides whether a missing group is accepted.
 */
package app.expense

import androidx.lifecycle.viewmodel.CreationExtras
import app.repository.ExpenseRepository
import com.elroria.app.data.Group

/** Creates an [ExpenseViewModel] for the given group. */
class ExpenseViewModelFactory(
    val repository: ExpenseRepository,
    val group: Group?,
    val kind: Int,
) : (CreationExtras) -> ExpenseViewModel {
    /**
     * The extras are ignored. Kinds 2 and 3 pass a null id when group is null, and every other
     * kind throws NullPointerException on a null group.
     */
    override fun invoke(p1: CreationExtras) = when (kind) {
        0 -> ExpenseViewModel(repository, group!!.id)
        1 -> ExpenseViewModel(repository, group!!.id)
        2 -> ExpenseViewModel(repository, group?.id)
        3 -> ExpenseViewModel(repository, group?.id)
        4 -> ExpenseViewModel(repository, group!!.id)
        else -> ExpenseViewModel(repository, group!!.id)
    }
}
