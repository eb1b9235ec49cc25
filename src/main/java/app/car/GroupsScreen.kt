/*
 * Lists the repository's groups for the car screen, tags the active one and highlights it as the
 * selected row. Row selection goes to a SelectionListener that holds this screen and the same
 * list. The group snapshot is reread on every build, so an invalidate() refreshes the tags.
 */
package app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import app.repository.ExpenseRepository
import java.util.Objects

class GroupsScreen(carContext: CarContext, val repository: ExpenseRepository) : Screen(carContext) {
    var loading: Boolean = false

    override fun onGetTemplate(): ListTemplate {
        val groups = repository.groups.value
        val activeId = repository.currentGroupId.value
        val listBuilder = ItemList.Builder()
        if (groups.isEmpty()) {
            val message = StringKeys.getString(StringKeys.NO_GROUPS)
            Objects.requireNonNull(message)
            listBuilder.setNoItemsMessage(message)
        } else {
            for (group in groups) {
                val row = Row.Builder()
                // A blank group name falls back to the groups label, so no row is left untitled.
                row.setTitle(group.name.let { if (it.isBlank()) StringKeys.getString(StringKeys.GROUPS) else it })
                if (group.id == activeId) {
                    row.addText(StringKeys.getString(StringKeys.ACTIVE))
                }
                val listItem: Row = row.build()
                listBuilder.addItem(listItem)
            }
            // indexOfFirst gives -1 when no group matches activeId, and that is lifted to 0. With
            // groups A, B and C and B active, the index is 1; with no match, the first row is
            // highlighted.
            val index = groups.indexOfFirst { it.id == activeId }.coerceAtLeast(0)
            if (index < 0) {
                throw IllegalArgumentException("The item index must be larger than or equal to 0")
            }
            listBuilder.setSelectedIndex(index)
            listBuilder.setOnSelectedListener(SelectionListener(0, this, groups))
        }
        val b = ListTemplate.Builder()
        b.setSingleList(listBuilder.build())
        b.setTitle(StringKeys.getString(StringKeys.GROUPS))
        b.setHeaderAction(Action.BACK)
        return b.build()
    }
}
