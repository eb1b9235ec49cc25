package app.expense

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.stringResource
import app.support.CurrencyConverter
import home.SheetKey

internal val ledgerTitle = LocalizedString("כל התנועות", "All transactions")
internal val ledgerPersonal = LocalizedString("אישית", "Personal")
internal val ledgerGroup = LocalizedString("קבוצתית", "Group")

/**
 * The ledger sheet: the group's expenses and the user's personal ones in one list of [MergedRow]s,
 * newest first, loaded again by a pull to refresh. A group row opens its expense.
 */
@Composable
fun LedgerScreen(controller: AppStateStore, request: OverlayRequest) {
    val group = controller.group
    val repo = controller.device
    val viewModel: FinanceViewModel = viewModel(
        key = "finance:" + (group?.id ?: "personal"),
        factory = viewModelFactory { initializer { FinanceViewModel(repo, group) } },
    )
    val expensesByGroup by repo.groupExpenses.collectAsState()
    val personal by repo.personalExpenses.collectAsState()
    val refreshing by viewModel.refreshing.collectAsState()
    LaunchedEffect(group?.id) { viewModel.load() }
    val personalLabel = stringResource(ledgerPersonal)
    val groupLabel = stringResource(ledgerGroup)
    val rows = remember(expensesByGroup, personal, group?.id, personalLabel) {
        val groupRows = expensesByGroup[group?.id].orEmpty().map {
            MergedRow(it.id, it.title, it.amount, it.currency, it.createdAt, false, false, false, groupLabel, it.tags, it.tags, it.receiptFileId)
        }
        val personalRows = personal.map {
            MergedRow(it.id, it.title, it.amount, it.currency, it.spentAt, true, false, false, personalLabel, it.tags, it.tags, it.receiptFileId)
        }
        // ISO-8601 dates sort as text; rows without a date go last.
        (groupRows + personalRows).sortedByDescending { it.dateISO.orEmpty() }
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { controller.reset() }) { Icon(Icons.Default.Close, contentDescription = null) }
            Text(stringResource(ledgerTitle), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
        }
        PullToRefreshBox(isRefreshing = refreshing, onRefresh = { viewModel.refresh() }, modifier = Modifier.weight(1f)) {
            LazyColumn(Modifier.fillMaxSize()) {
                items(rows, key = { (if (it.isPersonal) "p:" else "g:") + it.id }) { row ->
                    Row(
                        Modifier.fillMaxWidth()
                            .clickable(enabled = !row.isPersonal) { controller.updateOptions(SheetKey.EXPENSE_DETAIL, mapOf("id" to row.id)) }
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(row.title, style = MaterialTheme.typography.bodyLarge)
                            row.subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
                        }
                        Text(CurrencyConverter.formatCurrency(row.currency, row.amount), style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }
        }
    }
}
