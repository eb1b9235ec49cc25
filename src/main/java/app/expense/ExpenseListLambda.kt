/*
 * Provides three composable bodies behind one Function2 class: a spending summary section, a list
 * of expense rows and a grouped expense list, chosen by which constructor built the instance. Each
 * constructor records its own variant and spreads its eight arguments across the same nine shared
 * fields, so one field holds different types per variant; subject, for example, is a MySpending, a
 * CurrencyFormat or an ExpenseFilter. invoke reads the fields back and casts them to the types its
 * variant stored. Each branch skips its group when the change flags and composer allow it;
 * otherwise it builds callbacks from the captured state and calls one child composable.
 */
package app.expense

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.common.FilterToggleLambda
import app.expense.actions.ExpenseClickLambda
import app.expense.actions.ExpenseSectionLambda
import app.filters.ExpenseFilter
import app.navigation.NavigationController
import app.selection.SelectionState
import app.settings.CurrencyFormat
import com.elroria.app.data.MySpending
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

/**
 * Composable content for the spending summary, the expense rows and the grouped expense list.
 */
class ExpenseListLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * Set only by a constructor to 0, 1 or 2, this decides both how the fields were filled and
     * which branch invoke takes.
     */
    val variant: Int
    val subject: Any?
    val entries: List<*>
    /**
     * Holds an ArrayList in variant 0, a nullable SelectionState in variant 1 and a MutableState
     * in variant 2.
     */
    val secondary: Any?
    val extra: Any?
    val firstState: State<*>
    val secondState: State<*>
    /**
     * Holds an ExpenseViewModel in variants 0 and 2 and a NavigationController in variant 1.
     */
    val handler: Any?
    val mutableState: MutableState<*>

    constructor(
        spending: MySpending,
        list: ArrayList<*>,
        otherList: ArrayList<*>,
        text: String,
        first: MutableState<*>,
        second: MutableState<*>,
        viewModel: ExpenseViewModel,
        third: MutableState<*>
    ) : super(2) {
        variant = 0
        subject = spending
        entries = list
        secondary = otherList
        extra = text
        firstState = first
        secondState = second
        handler = viewModel
        mutableState = third
    }

    constructor(
        list: ArrayList<*>,
        currency: CurrencyFormat,
        selection: SelectionState?,
        first: MutableState<*>,
        second: MutableState<*>,
        scope: CoroutineScope,
        navigator: NavigationController,
        third: MutableState<*>
    ) : super(2) {
        variant = 1
        entries = list
        subject = currency
        secondary = selection
        firstState = first
        secondState = second
        extra = scope
        handler = navigator
        mutableState = third
    }

    /**
     * Argument names do not line up with field names here: second goes to mutableState, third to
     * secondary and fourth to secondState, and the variant 2 branch of invoke relies on that
     * mapping.
     */
    constructor(
        list: List<*>,
        first: MutableState<*>,
        filter: ExpenseFilter,
        second: MutableState<*>,
        third: MutableState<*>,
        viewModel: ExpenseViewModel,
        text: String,
        fourth: MutableState<*>
    ) : super(2) {
        variant = 2
        entries = list
        firstState = first
        subject = filter
        mutableState = second
        secondary = third
        handler = viewModel
        extra = text
        secondState = fourth
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val mutableState = this.mutableState
        val entries = this.entries
        val result = Unit
        val secondState = this.secondState
        val extra = this.extra
        val handler = this.handler
        val subject = this.subject
        val secondary = this.secondary
        val firstState = this.firstState
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Reading .value during composition means a change to either state recomposes
                    // this body.
                    val values = firstState.value as Map<*, *>
                    val selected = secondState.value as Set<*>
                    val viewModel = handler as ExpenseViewModel
                    // A new ViewModelActionLambda is created on every run of this branch, unlike
                    // onChange below, which is remembered.
                    val callback = ViewModelActionLambda(viewModel, 0)
                    composer.startReplaceableGroup(150019164)
                    // Composer.Empty marks an empty slot on the first composition, so the
                    // StateSetterLambda is created once and the same instance is returned on later
                    // recompositions.
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        remembered = StateSetterLambda(mutableState, 3)
                        composer.updateRememberedValue(remembered)
                    }
                    val onChange = remembered as Function1<*, *>
                    composer.endReplaceableGroup()
                    val list = entries as ArrayList<*>
                    val otherList = secondary as ArrayList<*>
                    MySpendingSection(
                        subject as MySpending,
                        list,
                        otherList,
                        values,
                        extra as String,
                        selected,
                        callback,
                        onChange,
                        composer,
                        12849728
                    )
                }
                return result
            }
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Emits one ExpenseRow per entry, each with fresh click and action lambdas;
                    // the index serves only to recognize the last row.
                    entries.forEachIndexed { index, item ->
                        val entry = item as ExpenseEntry
                        val amountText = formatAmount(entry.expense.amount, subject as CurrencyFormat)
                        val firstSet = firstState.value as Set<*>
                        val id = entry.id
                        // Both sets are re-read for each row. For an entry id 7, with {7} in the
                        // first set and an empty second set, the row gets inFirst true and
                        // inSecond false.
                        val inFirst = firstSet.contains(id)
                        val inSecond = (secondState.value as Set<*>).contains(id)
                        // A null SelectionState is allowed; it is handed to ExpenseClickLambda as
                        // is, and the row receives hasSelection false.
                        val selection = secondary as SelectionState?
                        val hasSelection = selection != null
                        val navigator = handler as NavigationController
                        val firstMutable = firstState as MutableState<*>
                        val scope = extra as CoroutineScope
                        val onClick = ExpenseClickLambda(selection, entry, scope, firstMutable, navigator, 10)
                        val onAction = ExpenseActionLambda(3, entry, mutableState)
                        ExpenseRow(entry, amountText, inFirst, inSecond, hasSelection, onClick, onAction, composer, 8)
                        // The replaceable group wraps the conditional call, so the slot layout
                        // stays consistent whether or not the call is emitted.
                        composer.startReplaceableGroup(-1678799805)
                        // Divider between rows, not after the last one
                        if (index != entries.lastIndex) {
                            // With three entries, indexes 0 and 1 make this call and index 2 does
                            // not; a single entry makes none.
                            b0.y1_2.f(null, 0.0f, (composer.consume(b0.C0_2.a) as b0.A0_2).r, composer, 0, 3)
                        }
                        composer.endReplaceableGroup()
                    }
                }
                return result
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // firstState must hold a Boolean in this variant, or the cast throws.
                    val expanded = firstState.value as Boolean
                    val secondMutable = secondary as MutableState<*>
                    val filter = subject as ExpenseFilter
                    val thirdMutable = this.mutableState
                    // Here mutableState is the constructor's second argument and secondary is its
                    // third.
                    val onToggle = FilterToggleLambda(filter, thirdMutable, secondMutable, 13)
                    val viewModel = handler as ExpenseViewModel
                    val text = extra as String
                    val fourthMutable = secondState as MutableState<*>
                    val onSection = ExpenseSectionLambda(viewModel, filter, thirdMutable, text, fourthMutable, 1)
                    // entries is passed as a plain List; this branch does not need the ArrayList
                    // cast that variant 0 makes.
                    ExpenseGroupList(this.entries, expanded, onToggle, onSection, composer, 8)
                }
                return result
            }
        }
    }
}
