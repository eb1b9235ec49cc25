/*
 * Renders the expense editor inside an animated-visibility block. On each call it reads the
 * current values of the total, member, balance, selection and filter states and builds the
 * callbacks the editor needs. It passes all of these, with the captured constructor data, to
 * ExpenseComposables.ExpenseEditorScreen. Callbacks tied to formState, deleteFlag and
 * expandedState are cached in remembered slots, each inside its own replaceable group. The
 * view-model callbacks are created anew on every call. Group starts and ends must stay paired and
 * in this order, because the composer matches remembered slots by their position within each
 * group.
 */
package app.expense

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.actions.StoreAction
import app.components.StoreCallback
import app.home.AppStateStore
import app.repository.ApiService
import com.elroria.app.data.Group
import kotlin.jvm.internal.Lambda

/**
 * Implements a three-argument function, so it can serve as content that receives the animation
 * scope, the composer and the changed flags; the scope and changed arguments are never read.
 */
class AnimatedExpenseContent(
    private val host: ApiService,
    private val group: Group?,
    private val items: ArrayList<ExpenseEntity>,
    private val members: ArrayList<GroupMember>,
    private val title: String,
    private val subtitle: String,
    private val currency: String,
    private val note: String,
    private val formState: AppStateStore,
    private val totalState: MutableState<Map<*, *>>,
    private val memberState: MutableState<List<*>>,
    private val balanceState: MutableState<List<*>>,
    private val selectedState: MutableState<Set<*>>,
    private val filterState: MutableState<Set<*>>,
    private val deleteFlag: MutableState<String?>,
    private val viewModel: ExpenseViewModel,
    private val expandedState: MutableState<Boolean>
) : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // group is nullable, so groupName is null when no group is set, and that null goes on to
        // the screen.
        val groupName = group?.name
        val totals = totalState.value
        val memberList = memberState.value
        val balances = balanceState.value
        val selectedKeys = selectedState.value
        val filterKeys = filterState.value

        composer.startReplaceableGroup(154528848)
        // formState is compared with the value recorded on the last composition; a different store
        // makes the cached callback stale, so it is rebuilt below.
        val formChanged = composer.changed(formState)
        var formCallback = composer.rememberedValue()
        if (formChanged || formCallback == Composer.Empty) {
            formCallback = StoreCallback(formState, 1)
            composer.updateRememberedValue(formCallback)
        }
        val onFormChange = formCallback as (String) -> Unit
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(154532410)
        var deleteCallback = composer.rememberedValue()
        // Only an empty slot triggers creation, so the callback built on first composition is kept
        // for as long as this group stays in the composition.
        if (deleteCallback == Composer.Empty) {
            deleteCallback = StateUpdateCallback(deleteFlag, 5)
            composer.updateRememberedValue(deleteCallback)
        }
        val onDeleteChange = deleteCallback as (String) -> Unit
        composer.endReplaceableGroup()

        // Not remembered: a new instance is made on every invocation, as are the two action
        // callbacks further down.
        val onSelectExpense = ExpenseSelectCallback(viewModel, 1)

        composer.startReplaceableGroup(154536793)
        var toggleAction = composer.rememberedValue()
        if (toggleAction == Composer.Empty) {
            toggleAction = StateToggleAction(expandedState, 11)
            composer.updateRememberedValue(toggleAction)
        }
        val onToggleExpanded = toggleAction as () -> Unit
        composer.endReplaceableGroup()

        composer.startReplaceableGroup(154538711)
        val formChangedAgain = composer.changed(formState)
        var formAction = composer.rememberedValue()
        if (formChangedAgain || formAction == Composer.Empty) {
            formAction = StoreAction(formState, 10)
            composer.updateRememberedValue(formAction)
        }
        val onFormAction = formAction as () -> Unit
        composer.endReplaceableGroup()

        val onPrimaryAction = ExpenseActionCallback(viewModel, 0)
        val onSecondaryAction = ExpenseActionCallback(viewModel, 1)
        ExpenseComposables.ExpenseEditorScreen(
            host, groupName, items, members, title, totals, memberList, balances, subtitle, currency, note,
            selectedKeys, filterKeys, onFormChange, onDeleteChange, onSelectExpense, onToggleExpanded,
            onFormAction, onPrimaryAction, onSecondaryAction, composer, 19141128, 1598016
        )
    }
}
