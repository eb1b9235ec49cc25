/*
 * Composable content chosen by a fixed kind: kind 0 pads a full-size box and shows one section
 * picked by the ordinal of the SearchScope in selectedTab, and kind 1 lays out balance rows in a
 * padded column. Each constructor fixes the kind and fills the same untyped fields with different
 * types, and invoke casts them back to match, so a field's meaning depends on which constructor
 * ran. The MutableStates are shared with the callbacks built here (StateSetter, TabFilterHandler,
 * ConfirmAction, ExpenseStateSetter), so those callbacks write straight into the state this lambda
 * reads.
 */
package app.share

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.expense.ExpenseStateSetter
import app.expense.balanceRows
import app.theme.Dimens
import app.ui2.DataStoreFactory
import com.elroria.app.data.BalancesResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content lambdas:
 *
 * - kind 0: the padded screen body, showing the section for the selected [SearchScope]
 * - kind 1: the column of balance rows
 */
class TransactionsScreenLambda : @Composable (Any?) -> Unit {
    /**
     * Set only by a constructor: 0 from the first, 1 from the second; invoke treats any value
     * other than 0 as kind 1.
     */
    private val kind: Int
    /**
     * Holds the dismiss callback in kind 0 and the BalancesResponse in kind 1.
     */
    private val fullList: Any
    private val selectedTab: MutableState<Any?>
    private val currentItems: Any
    /**
     * Holds a CoroutineScope in kind 0 but a State read as a Map in kind 1.
     */
    private val groupAccounts: Any
    private val throttleMs: String
    private val accounts: Any
    private val showPickerState: Any
    private val loading: String
    private val groupsState: State<Any?>
    private val newItemState: State<Any?>
    private val allEntries: State<Any?>

    /**
     * Builds kind 0; groupsState, newItemState and allEntries must hold a String, a List and a
     * Boolean, because the search section casts them to those types.
     */
    constructor(
        fullList: () -> Unit,
        selectedTab: MutableState<Any?>,
        currentItems: MutableState<Any?>,
        groupAccounts: CoroutineScope,
        throttleMs: String,
        accounts: MutableState<Any?>,
        showPickerState: MutableState<Any?>,
        loading: String,
        groupsState: MutableState<Any?>,
        newItemState: MutableState<Any?>,
        allEntries: MutableState<Any?>,
    ) {
        kind = 0
        this.fullList = fullList
        this.selectedTab = selectedTab
        this.currentItems = currentItems
        this.groupAccounts = groupAccounts
        this.throttleMs = throttleMs
        this.accounts = accounts
        this.showPickerState = showPickerState
        this.loading = loading
        this.groupsState = groupsState
        this.newItemState = newItemState
        this.allEntries = allEntries
    }

    /**
     * Builds kind 1; accounts and showPickerState arrive as Strings and are passed on unchanged to
     * balanceRows.
     */
    constructor(
        fullList: BalancesResponse,
        currentItems: ArrayList<*>,
        throttleMs: String,
        loading: String,
        accounts: String,
        showPickerState: String,
        groupsState: MutableState<Any?>,
        newItemState: MutableState<Any?>,
        allEntries: MutableState<Any?>,
        groupAccounts: MutableState<Any?>,
        selectedTab: MutableState<Any?>,
    ) {
        kind = 1
        this.fullList = fullList
        this.currentItems = currentItems
        this.throttleMs = throttleMs
        this.loading = loading
        this.accounts = accounts
        this.showPickerState = showPickerState
        this.groupsState = groupsState
        this.newItemState = newItemState
        this.allEntries = allEntries
        this.groupAccounts = groupAccounts
        this.selectedTab = selectedTab
    }

    /**
     * The fields are typed Any, so casting them back to generic types such as List<Any?> cannot be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override operator fun invoke(any: Any?) {
        when (kind) {
            // kind 0: padded body for the selected tab
            0 -> {
                // Kind 0 expects its argument to be PaddingValues; any other type throws
                // ClassCastException.
                val pv = any as PaddingValues
                // The incoming padding is applied first and the fixed 20.dp inset is added inside
                // it.
                Box(modifier = Modifier.fillMaxSize().padding(pv).padding(20.dp)) {
                    val dismiss = fullList as () -> Unit
                    val scope = groupAccounts as CoroutineScope
                    // Ordinals 0 and 4 share one section, 1 and 2 differ only by the kind passed
                    // to ActionSectionContent, and any ordinal above 6 shows nothing.
                    when ((selectedTab.value as SearchScope).ordinal) {
                        0, 4 -> DataStoreFactory.showSection(TabSectionContent(selectedTab, 0))
                        1 -> DataStoreFactory.showSection(ActionSectionContent(dismiss, 0))
                        2 -> DataStoreFactory.showSection(ActionSectionContent(dismiss, 1))
                        3 -> {
                            val entries = (accounts as MutableState<Any?>).value as List<Any?>
                            val selected = newItemState.value as List<Any?>
                            val query = groupsState.value as String
                            val filter = (showPickerState as MutableState<Any?>).value as String
                            // remember has no keys, so the setter built on first composition is
                            // kept for as long as this branch stays in composition, even if a
                            // later instance passes different states.
                            val onFilterChange = remember { StateSetter(showPickerState, 0) }
                            val showAll = allEntries.value as Boolean
                            val onShowAllChange = remember { StateSetter(allEntries as MutableState<Any?>, 1) }
                            val onQueryChange = remember {
                                // Kind 0 of TabFilterHandler stores the text and sets allEntries
                                // to false, so typing "ab" makes the query "ab" and turns show-all
                                // off.
                                TabFilterHandler(groupsState as MutableState<Any?>, allEntries as MutableState<Any?>, 0)
                            }
                            // The arguments are positional, so their order must match
                            // showSearchSection's parameter order.
                            DataStoreFactory.showSearchSection(
                                entries,
                                selected,
                                query,
                                filter,
                                onFilterChange,
                                showAll,
                                onShowAllChange,
                                onQueryChange,
                                ConfirmAction(
                                    scope,
                                    dismiss,
                                    throttleMs,
                                    selectedTab,
                                    accounts,
                                    showPickerState,
                                    loading,
                                    groupsState as MutableState<Any?>,
                                    currentItems as MutableState<Any?>,
                                    1,
                                ),
                                dismiss,
                            )
                        }
                        5 -> DataStoreFactory.showSection(SectionHeader.content)
                        6 -> DataStoreFactory.showSection(
                            FormSectionContent(
                                currentItems as MutableState<Any?>,
                                dismiss,
                                scope,
                                throttleMs,
                                selectedTab,
                                accounts as MutableState<Any?>,
                                showPickerState as MutableState<Any?>,
                                loading,
                                groupsState as MutableState<Any?>,
                            ),
                        )
                        else -> {}
                    }
                }
            }

            // kind 1: balance rows in a full-width column
            else -> {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding)) {
                    val owed = groupsState.value as List<Any?>
                    val owing = newItemState.value as List<Any?>
                    val settled = allEntries.value as List<Any?>
                    // In kind 1, groupAccounts must be a State whose value is a Map; a non-map
                    // value throws ClassCastException.
                    val totals = (groupAccounts as State<Any?>).value as Map<Any?, Any?>
                    // Built once per composition of this column and writes into selectedTab
                    // through ExpenseStateSetter's kind 4.
                    val callback = remember { ExpenseStateSetter(selectedTab, 4) }
                    // The first two arguments are fixed as true and null; the three lists are read
                    // from state on each recomposition, so changes to them redraw the rows.
                    balanceRows(
                        true,
                        null,
                        fullList as BalancesResponse,
                        currentItems as List<Any?>,
                        owed,
                        owing,
                        settled,
                        throttleMs,
                        loading,
                        accounts as String,
                        showPickerState as String,
                        totals,
                        callback,
                    )
                }
            }
        }
    }
}
