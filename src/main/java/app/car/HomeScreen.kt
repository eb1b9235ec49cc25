package app.car

import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.N_2
import androidx.car.app.model.OnClickDelegateImpl
import androidx.car.app.model.Row
import androidx.car.app.model.r_2
import androidx.car.app.model.u_2
import androidx.car.app.p_2
import androidx.car.app.w_2
import app.repository.ExpenseRepository

class HomeScreen(carContext: p_2, val repository: ExpenseRepository) : w_2(carContext) {

    /**
     * The three rows are fixed at positions 0, 1 and 2, and each passes its position to
     * ScreenActionClick. Reordering rows means changing those indices together.
     */
    override fun e(): ListTemplate {
        val listBuilder = r_2()

        val row0 = N_2()
        // Labels are resolved on every build, so a language change shows on the next rebuild.
        row0.c(StringKeys.getString(StringKeys.PLACES))
        row0.g = true
        row0.e = OnClickDelegateImpl.create(ScreenActionClick(this, 0))
        val listItem0: Row = row0.b()
        listBuilder.a.add(listItem0)

        val row1 = N_2()
        row1.c(StringKeys.getString(StringKeys.LIVE))
        row1.g = true
        row1.e = OnClickDelegateImpl.create(ScreenActionClick(this, 1))
        val listItem1: Row = row1.b()
        listBuilder.a.add(listItem1)

        val row2 = N_2()
        row2.c(StringKeys.getString(StringKeys.GROUPS))
        row2.g = true
        row2.e = OnClickDelegateImpl.create(ScreenActionClick(this, 2))
        val listItem2: Row = row2.b()
        listBuilder.a.add(listItem2)

        val itemList: ItemList = listBuilder.a()

        val b = u_2()
        b.b = itemList
        b.c.clear()
        b.c("Lumela")
        b.b(Action.APP_ICON)
        return b.a()
    }
}
