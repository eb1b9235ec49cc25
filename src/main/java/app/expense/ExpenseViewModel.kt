package app.expense

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiException
import app.crew.snapshot.AnalyticsTracker
import app.repository.ExpenseRepository
import app.sync.OperationType
import com.elroria.app.data.CreateExpenseBody
import com.elroria.app.data.CreatePersonalExpenseBody
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.Expense
import com.elroria.app.data.ExpenseComment
import com.elroria.app.data.ExpenseDetail
import com.elroria.app.data.ExpenseParticipant
import com.elroria.app.data.ExpenseParticipantBody
import com.elroria.app.data.Group
import com.elroria.app.data.MySpending
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.Settlement
import com.elroria.app.data.SettlementFromParty
import com.elroria.app.data.UpdatePersonalExpenseBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** The screens' other names for the wallet's view model. */
typealias FinanceViewModel = ExpenseViewModel
typealias FilterController = ExpenseViewModel

/**
 * The wallet's view model: the expenses of one group (or, without a group, the user's personal
 * ones), their details, comments and deleted expenses, the balances and budget, and the changes
 * the screens make to them. Its jobs run in the classes beside it (SendCommentJob,
 * RestoreExpenseJob, SubmitExpenseCoroutine, ExpenseDetailLoader2).
 */
class ExpenseViewModel(val repository: ExpenseRepository, val groupId: String?) : ViewModel() {
    constructor(repository: ExpenseRepository, group: Group?) : this(repository, group?.id)

    /** The screens' other name for [repository]. */
    val api: ExpenseRepository get() = repository

    /** Encodes the bodies of queued changes. */
    val json = Json { ignoreUnknownKeys = true }

    val loading = MutableStateFlow(false)
    val isLoading: MutableStateFlow<Boolean> get() = loading
    val isRefreshing = MutableStateFlow(false)
    val refreshing: MutableStateFlow<Boolean> get() = isRefreshing
    val isSaving = MutableStateFlow(false)
    val saving: MutableStateFlow<Boolean> get() = isSaving
    val isSending = MutableStateFlow(false)
    val isRestoring = MutableStateFlow(false)
    /** A receipt is being uploaded; the repository holds it, so the expense detail reads it as the repository's isLoading. */
    val showLoading: MutableStateFlow<Boolean> get() = repository.receiptUploading
    /** An expense is being deleted. */
    val delete = MutableStateFlow(false)
    /** The delete can be confirmed: none is running. */
    val validData: StateFlow<Boolean> = delete.map { !it }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** The last failure's message, null once a new action starts. */
    val errorMessage = MutableStateFlow<String?>(null)
    /** The expense form's name for [errorMessage]: why the last save failed. */
    val saveState: MutableStateFlow<String?> get() = errorMessage

    /** Each opened expense's detail, by expense id. */
    val expenseDetails = MutableStateFlow<Map<String, ExpenseDetail>>(emptyMap())
    val expenses: MutableStateFlow<Map<String, ExpenseDetail>> get() = expenseDetails
    val itemState: MutableStateFlow<Map<String, ExpenseDetail>> get() = expenseDetails
    /** Each opened expense's comments, by expense id. */
    val commentsByExpense = MutableStateFlow<Map<String, List<ExpenseComment>>>(emptyMap())
    /** The group's deleted expenses, as last loaded. */
    val deletedExpenses = MutableStateFlow<List<DeletedExpense>>(emptyList())

    /** The group's expenses, as the repository last loaded them. */
    val entries: StateFlow<List<Expense>> = repository.groupExpenses.map { it[groupId].orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val guests = repository.guests.map { it[groupId].orEmpty() }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /** Who can take part in the group's expenses: its members, then its guests. */
    val participants: StateFlow<List<ExpenseParticipant>> = combine(repository.members, guests) { members, guests ->
        members.map { ExpenseParticipant("user", userId = it.userId, displayName = it.displayName) } +
            guests.map { ExpenseParticipant("guest", guestId = it.id, guestName = it.displayName) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val settlements: StateFlow<List<Settlement>> = repository.settlements.map { it[groupId].orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Changes made offline, shown until the backend has them. */
    val pendingExpenses = MutableStateFlow<List<Expense>>(emptyList())
    val pendingPersonalExpenses = MutableStateFlow<List<PersonalExpense>>(emptyList())
    val pendingEdits = MutableStateFlow<Set<String>>(emptySet())
    val pendingDeletions = MutableStateFlow<Set<String>>(emptySet())
    val queuedSettlements = MutableStateFlow<List<Settlement>>(emptyList())
    /** The reason of each delete in [pendingDeletions] (null for the payer's). */
    private val deleteReasons = HashMap<String, String?>()
    /** The request (JSON) of each edit in [pendingEdits]. */
    private val queuedEdits = HashMap<String, String>()

    init {
        // The expenses made offline wait in the repository's queue, also across a restart: the pending lists follow it.
        viewModelScope.launch { repository.pendingItemIds.collect { keepQueued() } }
    }

    /** Ids of changes the backend refused (the repository's failedChanges, which "Try again" sends again). */
    val failedItems: StateFlow<List<String>> = repository.failedChanges.map { it.keys.toList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /** Hints the user closed, such as "budget-<label>". */
    val dismissedKeys = MutableStateFlow<Set<String>>(emptySet())
    /** Loads that failed, such as "finance:<group id>" for the group's balances. */
    val failedLoads = MutableStateFlow<Set<String>>(emptySet())

    /** The currency the balances and spending load in: the account settings' (observeLocale), until it is read the repository's default. */
    val displayCurrency = MutableStateFlow<String?>(null)

    /** Loads the lists once the screen opens. */
    fun load() = refresh()

    /** Loads the lists again while [isRefreshing] shows it; a failure becomes [errorMessage]. */
    fun refresh() {
        launchShowing(isRefreshing) {
            errorMessage.value = null
            reload()
        }
    }

    /** Loads the group's expenses, balances, spending, settlements and deleted expenses, the fx rates, and the user's personal expenses. */
    suspend fun reload() {
        if (repository.networkMonitor.isOnline()) sendQueued()
        if (groupId != null) {
            val currency = displayCurrency.value ?: repository.defaultCurrency()
            val group: String = groupId
            val key = "finance:$group"
            runCatching { repository.loadBalances(group, currency) }
                .onSuccess { failedLoads.value = failedLoads.value - key }.onFailure { failedLoads.value = failedLoads.value + key }
            runCatching { repository.loadSpending(group, currency) }
            runCatching { repository.loadSettlements(group) }
            runCatching { repository.loadFxRates() }
            repository.loadGroup(groupId)
            deletedExpenses.value = repository.fetchDeletedExpenses(groupId)
            runCatching { repository.fetchReceipts(groupId) }
        }
        refreshPersonal()
    }

    suspend fun reloadExpenses() = reload()

    suspend fun reloadRestored() = reload()

    suspend fun refreshCaches() = reload()

    suspend fun refreshPersonal() {
        repository.loadPersonal()
    }

    /** Loads the expense's detail and its comments. */
    fun loadExpense(expenseId: String) {
        viewModelScope.launch { ExpenseDetailLoader2(this@ExpenseViewModel, expenseId)(this) }
        viewModelScope.launch {
            runCatching { repository.getComments(expenseId) }
                .onSuccess { commentsByExpense.value = commentsByExpense.value + (expenseId to it) }
        }
    }

    /** Uploads the receipt's bytes and attaches them to the expense (uploadReceiptCoroutine); false when that failed, the backend's refusal in [errorMessage]. */
    suspend fun attachReceipt(expenseId: String, bytes: ByteArray, mime: String?): Boolean {
        val type = mime ?: "application/octet-stream"
        val name = "receipt-" + System.currentTimeMillis() + "." + (type.substringAfter('/').takeIf { it.length in 1..5 } ?: "bin")
        var attached = false
        errorMessage.value = null
        uploadReceiptCoroutine(this, bytes, name, type, { message -> errorMessage.value = message.ifBlank { null } }, expenseId) { attached = true }
        return attached
    }

    /** Deletes the expense; one who did not pay it gives [reason]. Without a network the delete is queued, and the lists leave the expense out. */
    fun deleteExpense(expenseId: String, reason: String, isPayer: Boolean) {
        if (!repository.networkMonitor.isOnline()) {
            deleteReasons[expenseId] = reason.takeUnless { isPayer }
            pendingDeletions.value = pendingDeletions.value + expenseId
            return
        }
        launchShowing(delete) {
            errorMessage.value = null
            repository.deleteExpense(expenseId, reason.takeUnless { isPayer })
            if (groupId != null) deletedExpenses.value = repository.fetchDeletedExpenses(groupId)
        }
    }

    fun restoreExpense(expenseId: String, onDone: () -> Unit = {}) {
        viewModelScope.launch { RestoreExpenseJob(this@ExpenseViewModel, onDone, expenseId).run() }
    }

    fun sendComment(expenseId: String, text: String, onSent: () -> Unit = {}) {
        viewModelScope.launch { SendCommentJob(this@ExpenseViewModel, expenseId, text, onSent)(this) }
    }

    fun updateExpenseTags(expenseId: String, tags: List<String>) {
        val group = groupId ?: return
        viewModelScope.launch {
            runCatching { repository.updateExpenseTags(group, expenseId, tags) }.onFailure { errorMessage.value = message(it) }
        }
    }

    /** Saves the personal expense's fields and drops its receipt. */
    suspend fun updatePersonalExpenseWithoutReceipt(
        expenseId: String, onSuccess: () -> Unit, title: String, amount: Double, currency: String, tags: List<String>?,
    ) = SubmitExpenseCoroutine(this, expenseId, onSuccess, title, amount, currency, tags)()

    /**
     * Sends a change while [isSaving] shows it. Without a network or an answer it is kept as pending
     * ([applyLocal]) and queued with its request [payload] to be sent later ([queue]), and the form
     * closes as if saved; the backend's refusal becomes [errorMessage].
     */
    fun <T> enqueueOperation(
        type: OperationType, id: String, payload: String, call: suspend () -> T,
        applyLocal: () -> Unit, onDone: () -> Unit, adjust: (T) -> T,
    ) {
        if (!repository.networkMonitor.isOnline()) return queue(type, id, payload, applyLocal, onDone)
        viewModelScope.launch {
            isSaving.value = true
            errorMessage.value = null
            try {
                adjust(call())
                runCatching { reload() }
                onDone()
            } catch (e: CancellationException) {
                throw e
            } catch (e: java.io.IOException) {
                queue(type, id, payload, applyLocal, onDone)
            } catch (e: Throwable) {
                errorMessage.value = message(e)
                val send: suspend () -> Unit = { call() }
                repository.failedChanges.value = repository.failedChanges.value + (id to send)
            } finally {
                isSaving.value = false
            }
        }
    }

    /** Keeps a change made without a network: a create in the repository's queue, an edit beside the queued settlements and deletes. */
    private fun queue(type: OperationType, id: String, payload: String, applyLocal: () -> Unit, onDone: () -> Unit) {
        applyLocal()
        when (type) {
            OperationType.CREATE_EXPENSE -> repository.queueExpenseChange(AnalyticsTracker.CREATE_EXPENSE, id, payload, groupId)
            OperationType.CREATE_PERSONAL_EXPENSE -> repository.queueExpenseChange(AnalyticsTracker.CREATE_PERSONAL_EXPENSE, id, payload, groupId)
            OperationType.UPDATE_PERSONAL_EXPENSE -> queuedEdits[id] = payload
        }
        onDone()
    }

    /** The pending lists as the repository's queue now holds them: those the backend took (or a delete cancelled) leave, those queued before a restart come back. */
    private fun keepQueued() {
        val queued = repository.mutationStore?.getMutations().orEmpty()
        pendingExpenses.value = pendingExpenses.value.filter { e -> queued.any { it.id == e.id } }
        pendingPersonalExpenses.value = pendingPersonalExpenses.value.filter { e -> queued.any { it.id == e.id } }
        for (m in queued) when {
            m.kind == AnalyticsTracker.CREATE_EXPENSE && m.groupId == groupId && pendingExpenses.value.none { it.id == m.id } ->
                json.decodeFromString(CreateExpenseBody.serializer(), m.payloadJson)
                    .run { addPendingExpense(m.id, title, amount, currency, payerUserId, payerGuestId, participants, receiptFileId) }
            m.kind == AnalyticsTracker.CREATE_PERSONAL_EXPENSE && pendingPersonalExpenses.value.none { it.id == m.id } ->
                json.decodeFromString(CreatePersonalExpenseBody.serializer(), m.payloadJson)
                    .run { addPendingPersonalExpense(m.id, title, amount, currency, receiptFileId, tags) }
        }
    }

    fun addPendingExpense(
        id: String, title: String, amount: Double, currency: String, payerUserId: String?, payerGuestId: String?,
        participants: List<ExpenseParticipantBody>, receiptFileId: String?,
    ) {
        val parties = participants.map { ExpenseParticipant(it.type, it.userId, it.guestId, it.guestName) }
        pendingExpenses.value = pendingExpenses.value + Expense(
            id, groupId, title, amount, currency, payerUserId, payerGuestId, participants = parties,
            receiptFileId = receiptFileId, receiptFileIds = listOfNotNull(receiptFileId),
        )
    }

    fun addPendingPersonalExpense(id: String, title: String, amount: Double, currency: String, receiptFileId: String?, tags: List<String>?) {
        pendingPersonalExpenses.value = pendingPersonalExpenses.value +
            PersonalExpense(id, title, amount, currency, groupId = groupId, receiptFileId = receiptFileId, tags = tags.orEmpty())
    }

    fun applyPersonalExpenseUpdate(id: String, title: String, amount: Double, currency: String) {
        pendingEdits.value = pendingEdits.value + id
        pendingPersonalExpenses.value = pendingPersonalExpenses.value.map {
            if (it.id == id) it.copy(title = title, amount = amount, currency = currency) else it
        }
    }

    /** Records that [target] paid the user [amount], then loads the balances again. */
    fun settle(target: SettleTarget, amount: Double, currency: String) = settle(target.from, amount, currency) {}

    fun settle(from: SettlementFromParty, amount: Double, currency: String, onDone: () -> Unit) {
        val group = groupId ?: return
        // Without a network the settlement is queued and shown with the spending until it is sent.
        if (!repository.networkMonitor.isOnline()) {
            queuedSettlements.value = queuedSettlements.value + Settlement(java.util.UUID.randomUUID().toString(), group, from = from, amount = amount, currency = currency)
            onDone()
            return
        }
        launchShowing(isSaving) {
            SettleUpJob(this@ExpenseViewModel, group, from, amount, currency, null)()
            runCatching { repository.loadSettlements(group) }
            runCatching { repository.loadBalances(group, currency) }
            onDone()
        }
    }

    /** Sets the user's budget in the group, in the budget's own currency when it has one. */
    fun saveBudget(spending: MySpending?, currency: String, amount: Double) =
        budget(amount, spending?.budgetCurrency ?: currency, spending?.displayCurrency ?: currency)

    fun clearBudget() = budget(null, null, repository.spendingByGroup.value[groupId]?.displayCurrency ?: repository.defaultCurrency())

    private fun budget(amount: Double?, currency: String?, displayCurrency: String) {
        val group = groupId ?: return
        launchShowing(isSaving) {
            repository.setBudget(group, amount, currency)
            runCatching { repository.loadSpending(group, displayCurrency) }
        }
    }

    /** Sends the settlements, deletes and personal expenses' edits queued offline; each that the backend answers leaves the queue, a refusal becoming [errorMessage]. */
    private suspend fun sendQueued() {
        queuedSettlements.value.forEach { s -> if (answered { repository.createSettlement(groupId!!, s.from, s.amount, s.currency) }) queuedSettlements.value -= s }
        pendingDeletions.value.forEach { id -> if (answered { repository.deleteExpense(id, deleteReasons[id]) }) pendingDeletions.value -= id }
        pendingEdits.value.forEach { id ->
            if (answered { repository.updatePersonalExpense(id, json.decodeFromString(UpdatePersonalExpenseBody.serializer(), queuedEdits.getValue(id))) }) pendingEdits.value -= id
        }
    }

    /** Runs [call]: false when it got no answer. */
    private suspend fun answered(call: suspend () -> Unit): Boolean = try {
        call()
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: java.io.IOException) {
        false
    } catch (e: Throwable) {
        errorMessage.value = message(e)
        true
    }

    /** Runs [block] while [flag] shows it; a failure becomes [errorMessage]. */
    private fun launchShowing(flag: MutableStateFlow<Boolean>, block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            flag.value = true
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                errorMessage.value = message(e)
            } finally {
                flag.value = false
            }
        }
    }

    private fun message(e: Throwable): String? = (e as? ApiException)?.error?.message ?: e.message
}
