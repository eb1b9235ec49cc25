/*
 * Builds a menu of three browsable rows for places, live locations and groups. Each row is wired
 * to a ScreenActionClick whose index matches the row's position, so a click pushes the matching
 * screen. The header shows the app icon instead of a back action.
 */
package app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import app.repository.ExpenseRepository

class HomeScreen(carContext: CarContext, val repository: ExpenseRepository) : Screen(carContext) {

    override fun onGetTemplate(): ListTemplate {
        val listBuilder = ItemList.Builder()

        val row0 = Row.Builder()
        row0.setTitle(StringKeys.getString(StringKeys.PLACES))
        row0.setBrowsable(true)
        // Each index must stay paired with its row, because ScreenActionClick maps 0 to places, 1
        // to live and any other index to groups.
        row0.setOnClickListener(ScreenActionClick(this, 0))
        val listItem0: Row = row0.build()
        listBuilder.addItem(listItem0)

        val row1 = Row.Builder()
        row1.setTitle(StringKeys.getString(StringKeys.LIVE))
        row1.setBrowsable(true)
        row1.setOnClickListener(ScreenActionClick(this, 1))
        val listItem1: Row = row1.build()
        listBuilder.addItem(listItem1)

        val row2 = Row.Builder()
        row2.setTitle(StringKeys.getString(StringKeys.GROUPS))
        row2.setBrowsable(true)
        row2.setOnClickListener(ScreenActionClick(this, 2))
        val listItem2: Row = row2.build()
        listBuilder.addItem(listItem2)

        val itemList: ItemList = listBuilder.build()

        val b = ListTemplate.Builder()
        b.setSingleList(itemList)
        b.setTitle("Lumela")
        b.setHeaderAction(Action.APP_ICON)
        return b.build()
    }
}
