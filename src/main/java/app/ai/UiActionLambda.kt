/*
 * Packs many different UI event handlers into one callable object, where an integer branch picks
 * which handler runs when it is invoked. Every constructor fills the same five untyped slots plus
 * the branch, but each one puts its arguments into those slots in its own order. invoke then casts
 * each slot back to the type that branch expects. Most branches first update Compose state and
 * then launch a coroutine or call stored callbacks. If a branch is paired with a slot layout it
 * does not expect, the failure only appears at invoke time, as a ClassCastException.
 */
package app.ai

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.auth.AppleSignInCoroutine
import app.auth2.AuthViewModel
import app.auth.GoogleSignInCoroutine
import app.auth2.ProviderType
import app.documents.ConfirmItemCoroutine
import app.documents.FilterItemsCoroutine
import app.documents.ItemActions
import app.documents.PendingConvertCoroutine
import app.documents.ProcessItemsCoroutine
import app.documents.SaveFileCoroutine
import app.expense.ExpenseAnalyticsEvent
import app.expense.ExpenseDeleteAction
import app.expense.ExpenseDetailLoader
import app.expense.ExpenseViewModel
import app.expense.PickPersonItem
import app.expense.ReceiptItem
import app.expense.StoreExpenseAction
import app.expense.TextFieldCallback
import app.expense.UploadReceiptAction
import app.festival.FestivalStrings
import app.gateway.ItemGateway
import app.home.AppStateStore
import app.item.CompleteTaskCoroutine
import app.item.DeleteItemCoroutine
import app.item.ShareItemCoroutine
import app.location.LocationClient
import app.map.LocateUserCoroutine
import app.map.PickedLocation
import app.repository.ExpenseRepository
import app.selection.ProcessSelectedItemsCoroutine
import app.settings.Language
import app.settings.StringResources
import app.settings.stringResource
import app.share.ShareAction
import app.signin.SignInHost
import app.support.CurrencyConverter
import app.sync.FileCache
import app.sync.OpKind
import app.tasks.AnnouncementFetchCoroutine
import app.tasks.LoadGroupItemsCoroutine
import app.ui.items.PendingConvert
import app.ui2.Dimensions
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.Announcement
import com.elroria.app.data.DeleteExpenseBody
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Handlers shared by several screens; [branch] selects which one runs.
class UiActionLambda : () -> Unit {
    /**
     * Fixed at construction; values 0 through 22 each have their own arm in invoke, and any other
     * value reaches the popup-parameter arm.
     */
    val branch: Int
    /**
     * None of these slots has a fixed meaning; each branch reads them by position, as the
     * constructor used to build this instance placed them.
     */
    val scope: Any?
    val input: Any?
    val context: Any?
    val extra: Any?
    val last: Any?

    constructor(callback: () -> Unit, scope: Any?, input: String, context: Any?, last: Any?, branch: Int) {
        // The callback goes into extra and the string into input, so branches built here must read
        // them from those slots.
        this.branch = branch
        this.extra = callback
        this.scope = scope
        this.input = input
        this.context = context
        this.last = last
    }

    /**
     * Forces branch 22; the slot assignment below matches exactly where branch 22 reads its
     * submit, dismiss and close callbacks and its two states.
     */
    constructor(
        onSubmit: (String) -> Unit,
        onDismiss: () -> Unit,
        onClose: () -> Unit,
        submitted: MutableState<*>,
        text: MutableState<*>
    ) {
        this.branch = 22
        this.scope = onSubmit
        this.extra = onDismiss
        this.input = onClose
        this.context = submitted
        this.last = text
    }

    /**
     * Forces branch 23, which has no arm of its own in invoke, so the popup-parameter arm handles
     * it.
     */
    constructor(
        popupLayout: PopupLayout,
        onDismissRequest: (() -> Unit)?,
        properties: PopupProperties,
        testTag: String,
        layoutDirection: LayoutDirection
    ) {
        this.branch = 23
        this.scope = popupLayout
        this.extra = onDismissRequest
        this.context = properties
        this.input = testTag
        this.last = layoutDirection
    }

    /**
     * Same slot assignment as the next constructor, except that last is typed as MutableState; the
     * two differ only in parameter order and that type.
     */
    constructor(scope: Any?, input: Any?, context: Any?, last: MutableState<*>, extra: Any?, branch: Int) {
        this.branch = branch
        this.scope = scope
        this.input = input
        this.context = context
        this.last = last
        this.extra = extra
    }

    constructor(scope: Any?, input: Any?, context: Any?, extra: Any?, last: Any?, branch: Int) {
        this.branch = branch
        this.scope = scope
        this.input = input
        this.context = context
        this.extra = extra
        this.last = last
    }

    /**
     * Forces branch 9, which validates an amount entry; the text, amount and three callbacks are
     * spread over the slots where branch 9 reads them.
     */
    constructor(
        text: String,
        onEmpty: () -> Unit,
        amount: Double?,
        onAmount: (Double) -> Unit,
        onInvalid: () -> Unit
    ) {
        this.branch = 9
        this.input = text
        this.extra = onEmpty
        this.scope = amount
        this.context = onAmount
        this.last = onInvalid
    }

    /**
     * The generic State, MutableState and function-type casts cannot check their type arguments at
     * runtime, so a wrong element type fails later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (branch) {
            // Switches the AI provider and then keeps the model choice valid. For example, if the
            // current model is "x" and the new provider's list is ["a","b"], the model becomes
            // "a". If the provider has no entry or its list is empty, the model becomes an empty
            // string.
            0 -> {
                val settings = scope as AiSettings
                val newProvider = input as String
                settings.setProvider(newProvider)
                val available = (context as AIRemoteConfig).models[newProvider] ?: emptyList()
                val model = last as State<String>
                // A model that is already in the new provider's list is kept unchanged.
                if (model.value !in available) {
                    val first = available.firstOrNull()
                    settings.setModel(first ?: "")
                }
                (extra as () -> Unit)()
            }

            // Shows the preview before the save starts; the coroutine also receives the same
            // state, so it can change visibility itself.
            1 -> {
                val previewVisible = input as MutableState<Boolean>
                previewVisible.value = true
                val appContext = context as Context
                val repo = extra as ExpenseRepository
                val item = last as Item
                (scope as CoroutineScope).launch(
                    block = SaveFileCoroutine(appContext, repo, item, previewVisible, null)
                )
            }

            // Closes the menu at once, then confirms the item on the given scope, without waiting
            // for the result.
            2 -> {
                val filterExpanded = input as MutableState<Boolean>
                filterExpanded.value = false
                val item = extra as Item
                val itemStore = last as AppStateStore
                val itemActions = context as ItemActions
                (scope as CoroutineScope).launch(
                    block = ConfirmItemCoroutine(itemActions, item, itemStore, null)
                )
            }

            // The selected items are picked out before the selection is cleared; in the reverse
            // order the list would always be empty. For example, items a, b, c with selection {b}
            // give [b].
            3 -> {
                val filterExpanded = context as MutableState<Boolean>
                filterExpanded.value = false
                val items = scope as List<Item>
                val selected = extra as MutableState<Set<String>>
                val selectedItems = items.filter { it.id in selected.value }
                selected.value = emptySet()
                val itemActions = last as ItemActions
                (input as CoroutineScope).launch(
                    block = ProcessItemsCoroutine(null, itemActions, selectedItems)
                )
            }

            // The query is trimmed before use, and the state in context is reset to null before
            // the filter coroutine starts.
            4 -> {
                val searchQuery = input as MutableState<String>
                val query = searchQuery.value.trim()
                (context as MutableState<String?>).value = null
                val itemActions = extra as ItemActions
                val item = last as Item
                (scope as CoroutineScope).launch(
                    block = FilterItemsCoroutine(itemActions, item, query, null)
                )
            }

            // The pending entry's own item is passed alongside the entry itself. The extra state
            // is cleared right after launch, not when the coroutine finishes.
            5 -> {
                val typedTag = scope as PendingConvert
                val entry = last as MutableState<Any?>
                val itemActions = context as ItemActions
                (input as CoroutineScope).launch(
                    block = PendingConvertCoroutine(typedTag, itemActions, typedTag.item, entry, null)
                )
                (extra as MutableState<Any?>).value = null
            }

            // Runs in the view model's own scope, so the load is bound to the view model's
            // lifetime rather than to a composition scope.
            6 -> {
                val callback = TextFieldCallback(0, last as MutableState<Any?>, extra as String)
                val viewModel = scope as ExpenseViewModel
                val expenseId = input as String
                val fileId = context as String
                viewModel.viewModelScope.launch(
                    block = ExpenseDetailLoader(viewModel, expenseId, fileId, callback, null)
                )
            }

            // Hides the dialog, then queues a delete operation together with actions for success,
            // follow-up, failure and analytics.
            7 -> {
                (context as MutableState<Boolean>).value = false
                val reason = (extra as MutableState<String?>).value
                val onError = ShareAction(last as AppStateStore, 7)
                val repo = scope as ExpenseViewModel
                val expenseId = input as String
                // Only the request body drops a blank reason: " " becomes null, while "dup" is
                // kept. The store action and the analytics event receive the raw reason.
                val body = DeleteExpenseBody(reason?.takeIf { it.isNotBlank() })
                repo.enqueueOperation(
                    OpKind.DELETE_EXPENSE,
                    expenseId,
                    repo.json.encode(DeleteExpenseBody.serializer(), body),
                    StoreExpenseAction(repo, expenseId, reason, null),
                    ExpenseDeleteAction(repo, expenseId, 1),
                    onError,
                    ExpenseAnalyticsEvent(reason, 0)
                )
            }

            // Toggles a person in the split, drops their amount when they are removed, keeps the
            // anchor pointing at a member, and fills in equal shares.
            8 -> {
                val person = scope as PickPersonItem
                val thing = input as MutableState<Set<String>>
                val choices = context as MutableState<Map<String, String>>
                val anchor = extra as MutableState<String>
                val localized = last as MutableState<String>
                val uuid = person.tag
                // Removes the tag if it is present and adds it otherwise, so a second tap undoes
                // the first.
                thing.value = if (uuid in thing.value) thing.value - uuid else thing.value + uuid
                if (uuid !in thing.value) {
                    choices.value = choices.value - uuid
                }
                // A sole member becomes the anchor. Otherwise the anchor moves to the first
                // remaining member only if it has left the set. An empty set leaves the anchor
                // unchanged.
                if (thing.value.size == 1) anchor.value = thing.value.first()
                else if (anchor.value !in thing.value) (thing.value.firstOrNull()?.let { anchor.value = it })
                // The total is split evenly and rounded to cents. For example, 100 over 3 gives
                // 3333.33 after multiplying by 100, rint gives 3333, and dividing by 100 gives
                // 33.33. An unparseable total counts as 0.0. Only members whose current amount
                // does not parse get the share; amounts already entered are kept.
                if (thing.value.size > 1) {
                    val total = CurrencyConverter.parseAmount(localized.value) ?: 0.0
                    val share = Math.rint((total / thing.value.size) * 100.0) / 100.0
                    var updated = choices.value
                    for (id in thing.value) {
                        if (CurrencyConverter.parseAmount(updated[id].orEmpty()) == null) {
                            updated = updated + (id to CurrencyConverter.formatPlain(share))
                        }
                    }
                    choices.value = updated
                }
            }

            // An empty string calls onEmpty. Otherwise a positive amount calls onAmount, and a
            // null, zero or negative amount calls onInvalid; for example, text "5" with a null
            // amount calls onInvalid.
            9 -> {
                val percent = input as String
                if (percent.length == 0) {
                    (extra as () -> Unit)()
                } else {
                    val amount = scope as Double?
                    if (amount != null && amount > 0.0) {
                        (context as (Double) -> Unit)(amount)
                    } else {
                        (last as () -> Unit)()
                    }
                }
            }

            // Does nothing when there is no cache. Otherwise it toggles: a file id already in the
            // cached set is evicted, and any other id is uploaded in a coroutine.
            10 -> {
                val receiptCache = scope as FileCache?
                if (receiptCache != null) {
                    val cached = (last as State<Set<String>>).value
                    val taskSvc = input as ReceiptItem
                    if (taskSvc.fileId in cached) {
                        receiptCache.evict(taskSvc.fileId)
                    } else {
                        (context as CoroutineScope).launch(
                            block = UploadReceiptAction(receiptCache, extra as ExpenseRepository, taskSvc, null)
                        )
                    }
                }
            }

            // Flips the completion flag before the request is made, and passes the same new value
            // to the coroutine, so the UI and the request agree.
            11 -> {
                val isCompleted = input as MutableState<Boolean>
                val next = !isCompleted.value
                isCompleted.value = next
                val item = last as Item
                val store = context as AppStateStore
                val repo = extra as ExpenseRepository
                (scope as CoroutineScope).launch(
                    block = CompleteTaskCoroutine(store, repo, item, next, null)
                )
            }

            // The selection is copied before it is cleared. The coroutine receives both the copy
            // and the live state, so it can work on the old ids and still write back to the
            // selection.
            12 -> {
                val itemSelected = input as MutableState<Set<String>>
                val snapshot = itemSelected.value
                itemSelected.value = emptySet()
                val gateway = context as ItemGateway
                val repo = extra as ExpenseRepository
                val item = last as Item
                (scope as CoroutineScope).launch(
                    block = ShareItemCoroutine(snapshot, gateway, emptySet(), repo, item, itemSelected, null)
                )
            }

            // Launches item deletion with the store, repository, item and gateway, and returns
            // immediately.
            13 -> {
                val gateway = last as ItemGateway
                val store = input as AppStateStore
                val repo = context as ExpenseRepository
                val item = extra as Item
                (scope as CoroutineScope).launch(
                    block = DeleteItemCoroutine(store, repo, item, gateway, null)
                )
            }

            // Starts the locate-user lookup; the result is delivered through the focus state
            // passed in last.
            14 -> {
                val dimensions = context as Dimensions
                val widget = input as Context
                val client = extra as LocationClient
                val focus = last as MutableState<Any?>
                (scope as CoroutineScope).launch(
                    block = LocateUserCoroutine(widget, dimensions, client, focus, null)
                )
            }

            // Returns at once if no location has been picked. The first text field is passed
            // trimmed even if it is blank, while the two optional fields become null when they are
            // blank after trimming.
            15 -> {
                val interaction = input as MutableState<PickedLocation?>
                val loc = interaction.value ?: return
                val showAddIcon = context as MutableState<String>
                val widget = extra as MutableState<String>
                val repository = last as MutableState<String>
                val selectedLocation = scope as (String, String?, String?, PickedLocation) -> Unit
                selectedLocation(
                    showAddIcon.value.trim(),
                    widget.value.trim().ifBlank { null },
                    repository.value.trim().ifBlank { null },
                    loc
                )
            }

            // Same pattern as branch 3, reading selected ids before clearing them, but with a
            // different slot layout and a different coroutine.
            16 -> {
                val selected = context as MutableState<Boolean>
                selected.value = false
                val items = scope as List<Item>
                val itemStore = extra as MutableState<Set<String>>
                val selectedItems = items.filter { it.id in itemStore.value }
                itemStore.value = emptySet()
                val repo = last as ExpenseRepository
                (input as CoroutineScope).launch(
                    block = ProcessSelectedItemsCoroutine(selectedItems, repo, null)
                )
            }

            // Dispatches on the enum's ordinal rather than on its constants, so this depends on
            // the declaration order of ProviderType. Ordinals 0 and 3 only raise flags, 1 and 2
            // sign in only when a host is present, and any other ordinal does nothing.
            17 -> {
                val type = scope as ProviderType
                when (type.ordinal) {
                    0 -> (extra as MutableState<Boolean>).value = true

                    1 -> {
                        val authViewModel = context as AuthViewModel
                        val host = input as SignInHost?
                        if (host != null) {
                            authViewModel.signIn(ProviderType.APPLE, AppleSignInCoroutine(host, null))
                        }
                    }

                    2 -> {
                        val authViewModel = context as AuthViewModel
                        val host = input as SignInHost?
                        if (host != null) {
                            authViewModel.signIn(
                                ProviderType.GOOGLE,
                                GoogleSignInCoroutine(host, authViewModel, null)
                            )
                        }
                    }

                    3 -> (last as MutableState<Boolean>).value = true
                }
            }

            // Runs the stored callback first, logs the share event, and then opens a system
            // chooser with a plain-text message. The message is the localized template filled with
            // the group name and code, followed by a newline and the invite link.
            18 -> {
                (extra as () -> Unit)()
                val group = scope as Group
                AnalyticsHub.logEvent("group_id", group.id, "group_invite_shared")
                val code = input as String
                val inviteLink = "https://invite.example/join?code=$code"
                val appLink = "groupapp://join?code=$code"
                val st = context as Language
                val message = stringResource(StringResources.groupInviteMessage, st)
                    .format(group.name, code) + "\n" + inviteLink
                val changename =
                    Intent("android.intent.action.SEND").apply {
                        type = "text/plain"
                        putExtra("android.intent.extra.TEXT", message)
                        putExtra(
                            "android.intent.extra.TITLE",
                            stringResource(StringResources.groupInviteTitle, st)
                        )
                    }
                (last as Context).startActivity(
                    Intent.createChooser(
                        changename,
                        stringResource(StringResources.groupInviteTitle, st)
                    )
                )
            }

            // Runs the callback, copies the raw code to the clipboard, and then shows a short
            // localized confirmation toast.
            19 -> {
                (extra as () -> Unit)()
                val code = input as String
                (scope as ClipboardManager).setText(AnnotatedString(code))
                val st = last as Language
                Toast.makeText(
                    context as Context,
                    stringResource(FestivalStrings.copiedToClipboard, st),
                    Toast.LENGTH_SHORT
                ).show()
            }

            // The coroutine receives the same scope it runs in, so it can launch further work of
            // its own there.
            20 -> {
                val coroutineScope = scope as CoroutineScope
                val store = input as AppStateStore
                val repo = context as ExpenseRepository
                val announcement = extra as Announcement
                val appContext = last as Context
                coroutineScope.launch(
                    block = AnnouncementFetchCoroutine(store, repo, announcement, coroutineScope, appContext, null)
                )
            }

            // Hides the flag first, then loads the group's items; their progress or result is
            // written into the stage state.
            21 -> {
                (scope as MutableState<Boolean>).value = false
                val group = context as Group
                val repo = extra as ExpenseRepository
                val stage = last as MutableState<Any?>
                (input as CoroutineScope).launch(
                    block = LoadGroupItemsCoroutine(group, repo, stage, null)
                )
            }

            // Marks the text as submitted, hands over the current text, and then calls dismiss and
            // close in that order. Instances with branch 23 or any other unmatched value skip all
            // arms above and push their stored popup settings into the PopupLayout instead.
            22 -> {
                val saveToRecents = context as MutableState<Boolean>
                saveToRecents.value = true
                val content = last as MutableState<String>
                (scope as (String) -> Unit)(content.value)
                (extra as () -> Unit)()
                (input as () -> Unit)()
            }

            else -> {
                (scope as PopupLayout).updateParameters(
                    extra as (() -> Unit)?,
                    context as PopupProperties,
                    input as String,
                    last as LayoutDirection
                )
            }
        }
    }
}
