package app.car

import androidx.car.app.model.Action
import androidx.car.app.model.CarText
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.N_2
import androidx.car.app.model.OnSelectedDelegateImpl
import androidx.car.app.model.Row
import androidx.car.app.model.r_2
import androidx.car.app.model.u_2
import androidx.car.app.p_2
import androidx.car.app.w_2
import app.repository.ExpenseRepository
import java.util.Objects

class GroupsScreen(carContext: p_2, val repository: ExpenseRepository) : w_2(carContext) {
    var loading: Boolean = false

    override fun e(): ListTemplate {
        val groups = repository.groups.value
        val activeId = repository.selectedGroupId.value
        val listBuilder = r_2()
        // An empty group list shows a message instead of rows.
        if (groups.isEmpty()) {
            val message = StringKeys.getString(StringKeys.NO_GROUPS)
            Objects.requireNonNull(message)
            listBuilder.e = CarText.create(message)
        } else {
            for (group in groups) {
                val row = N_2()
                // A blank group name falls back to the generic groups label.
                row.c(group.name.let { if (it.isBlank()) StringKeys.getString(StringKeys.GROUPS) else it })
                if (group.id == activeId) {
                    row.a(StringKeys.getString(StringKeys.ACTIVE))
                }
                val listItem: Row = row.b()
                listBuilder.a.add(listItem)
            }
            // Preselects the active group. If it is absent or null, indexOfFirst gives -1, which
            // becomes 0, so the first row is selected.
            val index = groups.indexOfFirst { it.id == activeId }.coerceAtLeast(0)
            if (index < 0) {
                throw IllegalArgumentException("The item index must be larger than or equal to 0")
            }
            listBuilder.b = index
            // The listener receives the list that built the rows, so a selected index refers to
            // the group shown.
            listBuilder.c = OnSelectedDelegateImpl.create(SelectionListener(0, this, groups))
        }
        val b = u_2()
        b.b = listBuilder.a()
        b.c.clear()
        b.c(StringKeys.getString(StringKeys.GROUPS))
        b.b(Action.BACK)
        return b.a()
    }
}
