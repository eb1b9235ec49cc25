/*
 * Three jobs are chosen by value. 0 and 1 copy a CrewDataSnapshot with the repository's current
 * personal expenses or groups, and any other value builds a LocationSharingViewModel from
 * CreationExtras.
 */
package app.repository

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.crew.snapshot.CrewDataSnapshot
import app.map.LocationSharingViewModel

internal class ViewModelInitializer(
    val viewModel: ExpenseRepository,
    val value: Int
) : (Any?) -> Any? {
    /**
     * The input must be a CrewDataSnapshot for 0 and 1 and CreationExtras otherwise, or the cast
     * throws ClassCastException.
     */
    override fun invoke(it: Any?): Any? = when (value) {
        0 -> (it as CrewDataSnapshot).copy(personalExpenses = viewModel.personalExpenses.value)

        1 -> (it as CrewDataSnapshot).copy(groups = viewModel.groups.value)
        else -> LocationSharingViewModel(
            (it as CreationExtras)[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application,
            viewModel
        )
    }
}
