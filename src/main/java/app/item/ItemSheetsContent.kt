package app.item

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.api.ItemType
import app.feature.items.ActionButton
import app.feature.items.DialogFrame
import app.feature.items.GroupPicker
import app.feature.items.coordinatesRequired
import app.feature.items.wazeLabel
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import i18n.Strings
import kotlinx.coroutines.launch
import permissions.sharedGroupIds
import ui.ActionColors
import ui.AppSwitch
import ui.BrandColors
import java.net.URLEncoder

/** The create form's message for an empty title. */
val titleRequired = LocalizedString("\u05d9\u05e9 \u05dc\u05d4\u05d6\u05d9\u05df \u05e9\u05dd", "Enter a name")

private fun typeOf(key: Any?) = ItemType.entries.firstOrNull { it.key == key }

private fun <T> state(value: T) = mutableStateOf(value)

/** The item create sheet: name, the type's detail (link, phone or address) and the group to share with. */
@Composable
fun NewItemForm(controller: AppStateStore, request: OverlayRequest) {
    val repository = controller.device
    val type = typeOf(request.args["type"]) ?: ItemType.LINK
    val groupId by repository.currentGroupId.collectAsState()
    val lists = repository.itemsByType.collectAsState()
    val s = remember { List(9) { state("") } }
    val (title, content, url) = Triple(s[0], s[1], s[2])
    val shared = remember { state(true) }
    val loading = remember { state(false) }
    val error = remember { state<String?>(null) }
    val create = CreateItemAction(
        shared.value, remember(groupId) { state(setOfNotNull(groupId)) }, type, repository, groupId.orEmpty(),
        stringResource(StringResources.genericErrorMessage), controller, lists, remember { state(false) }, remember { state<Long?>(null) },
        remember { state(false) }, remember { state<Long?>(null) }, title, content, s[3], s[4], s[5], remember { state(false) }, url, s[6], s[7],
        remember { state(emptyList<String>()) }, remember { state<ByteArray?>(null) }, remember { state<String?>(null) }, remember { state<String?>(null) },
        loading, error,
    )
    val submit = ItemCreateSubmit(title.value.isNotBlank(), stringResource(titleRequired), type, s[4].value.isNotBlank() && s[5].value.isNotBlank(),
        stringResource(coordinatesRequired), repository.scope, error, loading, create)
    DialogFrame(stringResourceFormat(StringResources.newItemTitle, type.key), !loading.value, controller::reset, submit) {
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        textField(title.value, { title.value = it }, stringResource(StringResources.name), Modifier, true, true, 0, true, currentComposer, 0, 0)
        when (type) {
            ItemType.LINK -> textField(url.value, { url.value = it }, stringResource(StringResources.linkAction), Modifier, true, true, 2, true, currentComposer, 0, 0)
            ItemType.CONTACT -> textField(content.value, { content.value = it }, stringResource(StringResources.phoneNumber), Modifier, true, true, 1, true, currentComposer, 0, 0)
            ItemType.LOCATION -> {
                textField(content.value, { content.value = it }, stringResource(StringResources.addressDetails), Modifier, true, true, 0, true, currentComposer, 0, 0)
                textField(s[4].value, { s[4].value = it }, "lat", Modifier, true, true, 0, true, currentComposer, 0, 0)
                textField(s[5].value, { s[5].value = it }, "lng", Modifier, true, true, 0, true, currentComposer, 0, 0)
            }
            else -> {}
        }
        if (groupId != null) Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(StringResources.sharing))
            AppSwitch(shared.value, { shared.value = it }, true)
        }
    }
}

/**
 * The item detail sheet for an item that no area's sheet takes: its actions (link, call, WhatsApp,
 * Telegram, SMS, maps), the name, link and description to save, sharing with groups, notify,
 * done for a task, and delete.
 */
@Composable
fun EditItemScreen(controller: AppStateStore, request: OverlayRequest) {
    val repository = controller.device
    val itemsByType by repository.itemsByType.collectAsState()
    val groups by repository.groups.collectAsState()
    val item = itemsByType.values.flatten().firstOrNull { it.id == request.args["id"] }
    // An item opened by its id alone is looked for in each type's list until it is found.
    LaunchedEffect(request.args["id"]) {
        for (type in typeOf(request.args["type"])?.let(::listOf) ?: ItemType.entries) {
            if (repository.itemsByType.value.values.flatten().any { it.id == request.args["id"] }) break
            runCatching { repository.fetchItemsOfType(type) }
        }
    }
    if (item == null) return
    val type = typeOf(item.type) ?: ItemType.LINK
    val context = LocalContext.current
    val title = remember(item.id) { state(item.title) }
    val link = remember(item.id) { state<Any?>(item.link.orEmpty()) }
    val description = remember(item.id) { state<Any?>(item.description.orEmpty()) }
    val shared = remember(item) { state(sharedGroupIds(item).toSet()) }
    val unused = remember { state<Any?>(null) }
    val pending = remember { state(false) }
    val error = remember { state<String?>(null) }
    val save = SaveItemAction(stringResource(titleRequired), repository.scope, title, error, pending,
        stringResource(StringResources.genericErrorMessage), type, controller, repository, item,
        link, description, unused, unused, unused, unused, unused, unused, unused, unused, unused)
    DialogFrame(item.title, !pending.value, controller::reset, save) {
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            if (!item.link.isNullOrBlank()) ActionButton(stringResource(StringResources.linkAction), Icons.Filled.Link, ActionColors.primary, true, ItemActionInvoker(context, item, 0))
            if (!item.phone.isNullOrBlank()) {
                ActionButton(stringResource(Strings.callLabel), Icons.Filled.Phone, ActionColors.primary, true, ItemActionInvoker(context, item, 1))
                ActionButton(stringResource(Strings.sendLabel), Icons.Filled.Send, ActionColors.accent, true, ItemActionInvoker(item, context, 2))
                ActionButton(stringResource(StringResources.telegram), Icons.Filled.Send, ActionColors.primary, true, ItemActionInvoker(item, context, 3))
                ActionButton(stringResource(Strings.chatLabel), Icons.AutoMirrored.Filled.Message, ActionColors.primary, true, ItemActionInvoker(item, context, 4))
            }
            if (item.lat != null && item.lng != null || !item.address.isNullOrBlank()) {
                ActionButton(stringResource(StringResources.maps), Icons.Filled.Directions, ActionColors.accent, true, ItemActionInvoker(item, context, 5))
                ActionButton(stringResource(wazeLabel), Icons.Filled.Navigation, BrandColors.waze, true, ItemActionInvoker(item, context, 6))
            }
        }
        textField(title.value, { title.value = it }, stringResource(StringResources.name), Modifier, true, true, 0, true, currentComposer, 0, 0)
        textField(link.value as String, { link.value = it }, stringResource(StringResources.linkAction), Modifier, true, true, 2, true, currentComposer, 0, 0)
        textField(description.value as String, { description.value = it }, stringResource(StringResources.description), Modifier, true, false, 0, true, currentComposer, 0, 0)
        GroupPicker(groups, shared.value, { groupId, on ->
            val before = shared.value
            shared.value = if (on) before + groupId else before - groupId
            repository.scope.launch { ShareItemCoroutine(before, type, shared.value, repository, item, shared)(this) }
        }, true)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(StringResources.reminder))
            AppSwitch(item.notify == true, { on -> repository.scope.launch { toggleNotify(repository, item, on, type) } }, true)
        }
        if (type == ItemType.TASK) TextButton({ repository.scope.launch { completeTask(controller, repository, item, !item.done) } }) {
            Text(stringResource(if (item.done) StringResources.markNotDone else StringResources.markDone))
        }
        TextButton({ repository.scope.launch { deleteItem(controller, repository, item, type) } }) {
            Icon(Icons.Filled.Delete, contentDescription = stringResource(StringResources.delete))
        }
    }
}

/**
 * The sheets' text field in lowered form: [flags] is the keyboard (1 phone, 2 a link, else text);
 * [ItemScreenContent] recomposes it.
 */
internal fun textField(value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier, enabled: Boolean, singleLine: Boolean,
    flags: Int, visible: Boolean, composer: Composer?, changed: Int, extraFlags: Int) {
    val c = composer!!.startRestartGroup(-1254318406)
    (field as ComposableLambda).invoke(value, onValueChange, label, modifier, enabled, singleLine, flags, visible, c, changed)
    c.endRestartGroup()?.updateScope(ItemScreenContent(value, onValueChange, label, modifier, enabled, singleLine, flags, visible, changed, extraFlags))
}

private val field: @Composable (String, (String) -> Unit, String, Modifier, Boolean, Boolean, Int, Boolean) -> Unit =
    { value, onValueChange, label, modifier, enabled, singleLine, flags, visible ->
        if (visible) OutlinedTextField(value, onValueChange, modifier.fillMaxWidth(), enabled, singleLine = singleLine, label = { Text(label) },
            keyboardOptions = KeyboardOptions(keyboardType = when (flags) { 1 -> KeyboardType.Phone; 2 -> KeyboardType.Uri; else -> KeyboardType.Text }))
    }

/** The patch of the detail sheet's fields in [ItemUpdateCoroutine]'s order: name, link, description; the other states are unused. */
internal fun buildPayload(item: Item, itemType: ItemType, vararg states: MutableState<*>?): PatchItemBody {
    fun text(i: Int) = (states[i]?.value as? String)?.trim()
    return PatchItemBody(title = text(0), link = text(1)?.takeIf { it != item.link.orEmpty() }, description = text(2)?.takeIf { it != item.description.orEmpty() })
}

/** Opens [uri] in the app that handles it; nothing happens when none does. */
internal fun openUri(context: Context, uri: String) {
    try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } catch (_: ActivityNotFoundException) {}
}

/** Digits and '+' of [phone]. */
internal fun phoneDigits(phone: String?) = phone.orEmpty().filter { it.isDigit() || it == '+' }

internal fun digitsOnly(phone: String?) = phone.orEmpty().filter { it.isDigit() }

internal fun urlEncode(text: String): String = URLEncoder.encode(text, "UTF-8")

/** The item's link when it is an Apple Maps link. */
internal fun appleMapsUrl(item: Item) = item.link?.takeIf { "maps.apple.com" in it }

/** A geo: URI at the item's point, else of its address; null with neither. */
internal fun geoUri(item: Item): String? = when {
    item.lat != null && item.lng != null -> "geo:${item.lat},${item.lng}?q=${item.lat},${item.lng}"
    !item.address.isNullOrBlank() -> "geo:0,0?q=${urlEncode(item.address)}"
    else -> null
}
