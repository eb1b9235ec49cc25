/*
 * Re-invokes one of four composables when its recompose scope restarts: DeletedExpenseItem,
 * BalanceScreen, GroupScreen, or a fourth call in the else branch, chosen by variant. Two typed
 * constructors fix variant 2 and 1 and map their arguments onto six shared untyped fields plus
 * flag and changed. The general constructor takes the variant from the caller and is the only way
 * to reach variant 0 or the else branch. invoke casts each field back to the type its branch needs
 * and always passes the stored changed flags, OR-ed with 1, through updateChangedFlags before the
 * call.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.api.ApiState
import app.balance.BalanceActionLambda
import app.balance.BalanceScreen
import app.groups.GroupActionLambda
import app.groups.GroupScreen
import app.home.MainViewModel
import app.settings.CurrencyFormat
import app.settings.DisplaySettings
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.Group
import com.elroria.app.data.User
import kotlin.jvm.internal.Lambda

/**
 * Recompose callback that calls one of several composables again with updated change flags.
 */
class ExpenseScreenLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    val variant: Int
    /**
     * Always the first argument of the call; it holds a DeletedExpense, a Group, a MainViewModel
     * or the else branch's first parameter.
     */
    val target: Any?
    val content: Any?
    val extra: Any?
    val options: Any?
    val action: Any?
    val label: Any?
    val flag: Boolean
    val changed: Int

    constructor(
        viewModel: MainViewModel,
        group: Group,
        apiState: ApiState,
        user: User,
        onAction: GroupActionLambda,
        text: String,
        flag: Boolean,
        changed: Int
    ) : super(2) {
        variant = 2
        target = viewModel
        content = group
        extra = apiState
        options = user
        action = onAction
        label = text
        this.flag = flag
        this.changed = changed
    }

    /**
     * Argument order differs from field order: settings goes to extra, onAction to action and
     * onBalanceAction to options, which is where the BalanceScreen branch reads them.
     */
    constructor(
        group: Group,
        list: List<*>,
        text: String,
        flag: Boolean,
        settings: DisplaySettings,
        onAction: Function0<*>,
        onBalanceAction: BalanceActionLambda,
        changed: Int
    ) : super(2) {
        variant = 1
        target = group
        content = list
        label = text
        this.flag = flag
        extra = settings
        action = onAction
        options = onBalanceAction
        this.changed = changed
    }

    /**
     * The mapping is positional: first to target, second to content, third to label, fourth to
     * extra, fifth to options and sixth to action, so callers must match the order each branch
     * casts.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        flag: Boolean,
        sixth: Any?,
        changed: Int,
        variant: Int
    ) : super(2) {
        this.variant = variant
        target = first
        content = second
        label = third
        extra = fourth
        options = fifth
        this.flag = flag
        action = sixth
        this.changed = changed
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                // For example, a stored changed of 6 becomes 7 before updateChangedFlags.
                val flags = updateChangedFlags(changed or 1)
                // options must be a CurrencyFormat and action an ExpenseActionLambda in this
                // variant; a mismatch throws ClassCastException only when recomposition runs.
                val currency = options as CurrencyFormat
                val onAction = action as ExpenseActionLambda
                DeletedExpenseItem(
                    target as DeletedExpense,
                    content as List<*>,
                    label as String,
                    extra as String,
                    currency,
                    flag,
                    onAction,
                    composer,
                    flags
                )
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val flags = updateChangedFlags(changed or 1)
                // extra holds the DisplaySettings and options the BalanceActionLambda, as placed
                // by the second constructor.
                val settings = extra as DisplaySettings
                val onBalanceAction = options as BalanceActionLambda
                BalanceScreen(
                    target as Group,
                    content as List<*>,
                    label as String,
                    flag,
                    settings,
                    action as Function0<*>,
                    onBalanceAction,
                    composer,
                    flags
                )
                return Unit
            }
            2 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val flags = updateChangedFlags(changed or 1)
                // The values come from the first constructor, so every cast in this branch matches
                // its parameter types.
                val onAction = action as GroupActionLambda
                GroupScreen(
                    target as MainViewModel,
                    content as Group,
                    extra as ApiState,
                    options as User,
                    onAction,
                    label as String,
                    flag,
                    composer,
                    flags
                )
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val flags = updateChangedFlags(changed or 1)
                val trailing = options as Function2<*, *, *>
                // The casts follow the general constructor's order: label, the third argument, is
                // passed before extra and options.
                b0.v1_2.b(
                    target as b0.w1_2,
                    content as q0.o_2,
                    label as b0.V0_2,
                    extra as Function2<*, *, *>,
                    trailing,
                    flag,
                    action as b0.Q0_2,
                    composer,
                    flags
                )
                return Unit
            }
        }
    }
}
