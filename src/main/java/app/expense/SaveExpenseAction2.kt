/*
 * Zero-argument callback that starts an expense save. Each call builds a new SaveExpenseCoroutine
 * from the same captured form states, repository, settings and flags, launches it on the given
 * scope and returns at once. The Compose states are passed as holders rather than values, so the
 * coroutine reads their contents when it runs, not when the action was created. Nothing waits on
 * the launch, so calling twice starts two independent saves.
 */
package app.expense

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.documents.CapturedDocument
import app.repository.ExpenseRepository
import app.settings.SettingsRepository
import com.elroria.app.data.Group
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest
import com.elroria.app.data.PersonalExpense
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveExpenseAction(
    private val scope: CoroutineScope,
    private val expense: PersonalExpense?,
    private val viewModel: ExpenseViewModel,
    private val amount: Double,
    private val isGroup: Boolean,
    private val settings: SettingsRepository,
    private val groupId: String?,
    private val receipt: MutableState<CapturedDocument?>,
    private val receiptUploading: MutableState<Boolean>,
    private val repository: ExpenseRepository,
    private val group: Group?,
    private val receiptFileId: MutableState<String?>,
    private val titleState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val tagsState: MutableState<List<String>>,
    private val onSuccess: () -> Unit,
    private val participantIds: MutableState<Set<String>>,
    private val guestIds: MutableState<Set<String>>,
    private val guestNames: MutableState<List<String>>,
    private val splitResult: MutableState<SplitResult?>,
    private val selectedIds: MutableState<Set<String>>,
    private val members: State<List<GroupMember>>,
    private val guests: State<List<Guest>>,
    private val rawWeights: MutableState<String>,
    private val payerWeights: MutableState<Map<String, String>>,
    private val payerTag: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        val save = SaveExpenseCoroutine(
            expense, viewModel, amount, isGroup, settings, groupId, receipt, receiptUploading, repository, group,
            receiptFileId, titleState, currencyState, tagsState, onSuccess, participantIds, guestIds, guestNames,
            splitResult, selectedIds, members, guests, rawWeights, payerWeights, payerTag,
        )
        // The launch's own CoroutineScope is handed to the save as its parameter. The caller gets
        // no Job or result back from invoke.
        scope.launch { save(this) }
    }
}
