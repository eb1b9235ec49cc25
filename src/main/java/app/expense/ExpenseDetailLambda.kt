/*
 * Re-invokes ExpensesScreen with all twenty captured arguments when its recompose scope is
 * restarted. The constructor stores every argument unchanged in a field, and invoke casts a few of
 * them back to the concrete types ExpensesScreen expects before making the call. Two change-flag
 * words are carried: the first is OR-ed with 1 and the second is passed as is, each through
 * updateChangedFlags.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.navigation.NavigationController
import kotlin.jvm.internal.Lambda

/**
 * Recompose callback that calls [ExpensesScreen] again with updated change flags.
 */
class ExpenseDetailLambda(
    navigator: NavigationController,
    title: String,
    entries: ArrayList<*>,
    otherEntries: ArrayList<*>,
    subtitle: String,
    amounts: Map<*, *>,
    firstList: List<*>,
    secondList: List<*>,
    firstLabel: String,
    secondLabel: String,
    thirdLabel: String,
    firstSet: Set<*>,
    secondSet: Set<*>,
    onFirst: Function1<*, *>,
    onSecond: Function1<*, *>,
    onThird: ViewModelActionLambda,
    onFirstAction: Function0<*>,
    onSecondAction: Function0<*>,
    onFirstChange: Function2<*, *, *>,
    onSecondChange: Function2<*, *, *>,
    changed: Int,
    changed1: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    val navigator: NavigationController = navigator
    val title: String = title
    /**
     * entries and otherEntries are widened to List here, while invoke casts them back to
     * ArrayList; the casts hold because the constructor accepts only ArrayList.
     */
    val entries: List<*> = entries
    val otherEntries: List<*> = otherEntries
    val subtitle: String = subtitle
    val amounts: Map<*, *> = amounts
    val firstList: List<*> = firstList
    val secondList: List<*> = secondList
    val firstLabel: String = firstLabel
    val secondLabel: String = secondLabel
    val thirdLabel: String = thirdLabel
    val firstSet: Set<*> = firstSet
    val secondSet: Set<*> = secondSet
    val onFirst: Function1<*, *> = onFirst
    val onSecond: Function1<*, *> = onSecond
    /**
     * onThird is stored as Function1 but cast back to ViewModelActionLambda in invoke, which holds
     * because the constructor parameter has that type.
     */
    val onThird: Function1<*, *> = onThird
    val onFirstAction: Function0<*> = onFirstAction
    val onSecondAction: Function0<*> = onSecondAction
    val onFirstChange: Function2<*, *, *> = onFirstChange
    val onSecondChange: Function2<*, *, *> = onSecondChange
    val changed: Int = changed
    val changed1: Int = changed1

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only the captured fields and flags drive the call; p2 is cast to Number but its value
        // goes nowhere.
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // Only the first word gets the low bit set: changed 8 becomes 9 here, while changed1 8
        // reaches updateChangedFlags as 8.
        val flags = updateChangedFlags(changed or 1)
        val flags1 = updateChangedFlags(changed1)
        val entries = this.entries as ArrayList<*>
        val otherEntries = this.otherEntries as ArrayList<*>
        val onThird = this.onThird as ViewModelActionLambda
        ExpensesScreen(
            navigator,
            title,
            entries,
            otherEntries,
            subtitle,
            amounts,
            firstList,
            secondList,
            firstLabel,
            secondLabel,
            thirdLabel,
            firstSet,
            secondSet,
            onFirst,
            onSecond,
            onThird,
            onFirstAction,
            onSecondAction,
            onFirstChange,
            onSecondChange,
            composer,
            flags,
            flags1
        )
        return Unit
    }
}
