/*
 * Saves an expense form along one of three paths: editing an existing personal expense, creating a
 * personal one, or creating a group expense. It first uploads any attached receipt and carries the
 * resulting file id into whichever body it builds. Each path reads the Compose states at call time
 * and serializes a request body to JSON. It then hands viewModel.enqueueOperation that body, a
 * remote call, a local optimistic change, the done callback and a final transform lambda. The
 * receipt-removal edit calls the view model directly instead, and a group save with no current
 * group id stops without enqueuing anything.
 */
package app.expense

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.documents.CapturedDocument
import app.repository.ExpenseRepository
import app.settings.SettingsRepository
import app.sync.OperationType
import com.elroria.app.data.CreateExpenseBody
import com.elroria.app.data.CreatePersonalExpenseBody
import com.elroria.app.data.ExpenseAmountPartyBody
import com.elroria.app.data.ExpenseParticipantBody
import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.Group
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Guest
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.UpdatePersonalExpenseBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveExpenseCoroutine(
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
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val document = receipt.value
        // fileId is null both when no receipt is attached and when the upload fails, so the bodies
        // below cannot tell these cases apart.
        val fileId = if (document != null) {
            // The flag is raised before the upload and cleared in finally, so it is already false
            // again before any branch below runs.
            receiptUploading.value = true
            try {
                // Upload failures are swallowed; the expense is saved without a receipt.
                runCatching {
                    repository.uploadReceipt(document.name, document.mime, group?.id, "receipt", document.bytes)
                }.getOrNull()
            } finally {
                receiptUploading.value = false
            }
        } else null
        if (expense != null) {
            // A newly attached document prevents removal: with receipt.value set, this is false
            // even when receiptFileId.value is null.
            val receiptRemoved = receipt.value == null && receiptFileId.value == null && expense.receiptFileId != null
            val title = titleState.value.trim()
            val currency = currencyState.value
            val tags = tagsState.value
            val done = { onSuccess() }
            val id = expense.id
            // Removal bypasses the operation queue and launches on viewModelScope. The return
            // keeps an update body from also being queued.
            if (receiptRemoved) {
                viewModel.viewModelScope.launch {
                    viewModel.updatePersonalExpenseWithoutReceipt(id, done, title, amount, currency, tags)
                }
                return
            }
            // fileId is null unless a receipt was uploaded in this call, and that includes the
            // case where an existing receipt is kept.
            val body = UpdatePersonalExpenseBody(title, amount, currency, tags, fileId)
            // The remote lambda rebuilds an identical UpdatePersonalExpenseBody rather than
            // reusing body. The local change passes title, amount and currency but not tags or
            // fileId.
            viewModel.enqueueOperation(
                OperationType.UPDATE_PERSONAL_EXPENSE,
                id,
                viewModel.json.encodeToString(UpdatePersonalExpenseBody.serializer(), body),
                { viewModel.repository.updatePersonalExpense(id, UpdatePersonalExpenseBody(title, amount, currency, tags, fileId)) },
                { viewModel.applyPersonalExpenseUpdate(id, title, amount, currency) },
                done,
                { it },
            )
        } else {
            if (!isGroup) {
                // settings.setGroup receives "personal" on this path and "group" on the group
                // path.
                settings.setGroup("personal")
                val title = titleState.value.trim()
                val currency = currencyState.value
                // Empty tag lists become null on both create paths, whereas the update path sends
                // the list as is, even when it is empty.
                val tags = tagsState.value.ifEmpty { null }
                val done = { onSuccess() }
                // One random UUID serves as the body id, the queue key and the pending expense's
                // id, so all three refer to the same value.
                val requestId = java.util.UUID.randomUUID().toString()
                // The group id comes from viewModel.groupId and may be null here.
                val body = CreatePersonalExpenseBody(requestId, title, amount, currency, viewModel.groupId, fileId, tags)
                // The final lambda copies currency and fileId onto the item it receives.
                viewModel.enqueueOperation(
                    OperationType.CREATE_PERSONAL_EXPENSE,
                    requestId,
                    viewModel.json.encodeToString(CreatePersonalExpenseBody.serializer(), body),
                    { viewModel.repository.createPersonalExpense(CreatePersonalExpenseBody(requestId, title, amount, currency, viewModel.groupId, fileId, tags)) },
                    { viewModel.addPendingPersonalExpense(requestId, title, amount, currency, fileId, tags) },
                    done,
                    { it.copy(currency = currency, receiptFileId = fileId) },
                )
                return
            }
            settings.setGroup("group")
            // Entries follow a fixed order: members by user id, then existing guests by id, then
            // new guests by name only. guestNames is a list, so a repeated name yields two
            // entries.
            val participantItems = participantIds.value.map { ExpenseParticipantBody(type = "user", userId = it) }
                .plus(guestIds.value.map { ExpenseParticipantBody(type = "guest", guestId = it) })
                .plus(guestNames.value.map { ExpenseParticipantBody(type = "guest", guestName = it) })
            val split = splitResult.value
            // Per-person amounts are sent only for non-EQUAL modes. For EQUAL, for a null split
            // result or for null splits, splits is null.
            val splitDetails = if (split != null && split.mode != SplitMode.EQUAL)
                split.splits?.map {
                    when {
                        // The tag prefix selects the party kind: "g:42" becomes guestId 42,
                        // "n:guest1" becomes guestName guest1, and any other tag becomes a user id
                        // with a leading "u:" removed.
                        it.tag.startsWith("g:") -> ExpenseAmountPartyBody(type = "guest", guestId = it.tag.removePrefix("g:"), amount = it.amount)
                        it.tag.startsWith("n:") -> ExpenseAmountPartyBody(type = "guest", guestName = it.tag.removePrefix("n:"), amount = it.amount)
                        else -> ExpenseAmountPartyBody(type = "user", userId = it.tag.removePrefix("u:"), amount = it.amount)
                    }
                }
            else null
            // Payer shares are built only when more than one payer is selected.
            val splitShares = if (selectedIds.value.size > 1) {
                val items = buildMemberItems(members.value, guests.value, guestNames.value)
                // Payer order follows buildMemberItems, not selectedIds, and a selected tag
                // missing from that list is dropped.
                items.filter { it.tag in selectedIds.value }.map { item ->
                    val amt = getSplitAmount(selectedIds, rawWeights, payerWeights, item.tag)
                    // Rounds to cents, so 3.3333 becomes 333.33, then 333, then 3.33.
                    val rounded = (amt * 100).let { kotlin.math.round(it) / 100 }
                    when {
                        item.tag.startsWith("g:") -> ExpenseAmountPartyBody(type = "guest", guestId = item.tag.removePrefix("g:"), amount = rounded)
                        item.tag.startsWith("n:") -> ExpenseAmountPartyBody(type = "guest", guestName = item.tag.removePrefix("n:"), amount = rounded)
                        else -> ExpenseAmountPartyBody(type = "user", userId = item.tag.removePrefix("u:"), amount = rounded)
                    }
                }
            } else null
            val payerId = payerTag.value
            // A single payer is set only when no payer shares were built, and the prefix picks the
            // field: "u:7" sets payerUserId to 7. A null or unprefixed tag sets none of the three.
            val payer = if (splitShares == null && payerId != null && payerId.startsWith("u:")) payerId.removePrefix("u:") else null
            val payerGuestId = if (splitShares == null && payerId != null && payerId.startsWith("g:")) payerId.removePrefix("g:") else null
            val payerGuestName = if (splitShares == null && payerId != null && payerId.startsWith("n:")) payerId.removePrefix("n:") else null
            val title = titleState.value.trim()
            val currency = currencyState.value
            val tags = tagsState.value.ifEmpty { null }
            val done = { onSuccess() }
            // With no current group id the method returns here: nothing is enqueued and onSuccess
            // is not reached, although settings.setGroup has already run.
            val currentGroupId = viewModel.groupId ?: return
            val requestId = java.util.UUID.randomUUID().toString()
            val body = CreateExpenseBody(
                id = requestId,
                title = title,
                amount = amount,
                currency = currency,
                payerUserId = payer,
                participants = participantItems,
                receiptFileId = fileId,
                payerGuestId = payerGuestId,
                payerGuestName = payerGuestName,
                splits = splitDetails,
                payers = splitShares,
                tags = tags,
            )
            // The remote call sends the same body object that was serialized. The pending entry
            // omits payerGuestName, splits, payer shares and tags, and the final lambda maps the
            // participant bodies into ExpenseParticipant values.
            viewModel.enqueueOperation(
                OperationType.CREATE_EXPENSE,
                requestId,
                viewModel.json.encodeToString(CreateExpenseBody.serializer(), body),
                { viewModel.repository.createExpense(currentGroupId, body) },
                { viewModel.addPendingExpense(requestId, title, amount, currency, payer, payerGuestId, participantItems, fileId) },
                done,
                { it.copy(currency = currency, participants = participantItems.map { p -> ExpenseParticipant(p.type, p.userId, p.guestId, p.guestName) }, receiptFileId = fileId, payerGuestId = payerGuestId) },
            )
        }
    }
}
