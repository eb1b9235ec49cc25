/*
 * Packs one of seven UI event handlers into a no-argument function, selected by index when
 * invoked. Each branch casts the six Any? slots to its own types. The same slot may hold a flag in
 * one branch and a scope or model in another, and a wrong type fails only on invocation. Some
 * branches start longer work with launch and return without waiting for it.
 */
package app.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import app.api.ContactType
import app.common.ApiService
import app.repository.ItemVisibilityChecker
import app.feature.items.CreateItemCoroutine
import app.feature.items.LocationFormViewModel
import app.sorting.nextSortOrder
import app.home.AppStateStore
import app.tags.TagSearchCoroutine
import app.tasks.AnnouncementDeleteCoroutine
import app.tasks.DateUtils
import app.tasks.ItemDeleteAction
import app.ui.InputModeState
import app.ui.InputState
import com.elroria.app.data.Announcement
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StateUpdateTask(val index: Int, val event: Any?, val composable: Any?, val activity: Any?, val title: Any?, val date: Any?, val time: Any?) : () -> Unit {
    /**
     * In the last branch, interaction is compared by identity and text by equality. Layout,
     * decorations and args are always overwritten. A pending job is cancelled, cleared and flushed
     * only when interaction or text actually changed.
     */
    override fun invoke() { when (index) {
            // Hides the flag, then passes the country's dial code together with the local part as
            // read before the call.
            0 -> { (event as MutableState<Boolean>).value = false; val fn = activity as Country; val localPart = composable as MutableState<String>; val current = localPart.value; LoginScreens.updatePhoneFields(date as (String) -> Unit, time as MutableState<String>, localPart, title as MutableState<String>, fn.dialCode, current) }
            // The nullable state is cleared right after launch, without waiting for the search.
            1 -> { val query = activity as String; val visible = ItemVisibilityChecker(query, 6); val isBlank = time as CoroutineScope; val fn = title as ArrayList<Any?>; isBlank.launch { TagSearchCoroutine(event as MutableState<String>, fn, query, date, visible) }; (composable as MutableState<Any?>).value = null }
            // Builds the item from the form. With no selected groups, visibility is personal and
            // groupId null. Otherwise visibility is group and only the first group is sent. A
            // blank place becomes null. The store is reset without waiting for creation.
            2 -> { val title2 = (event as MutableState<String>).value; val place = (composable as MutableState<String?>).value; val instructions = (time as MutableState<String>).value; val selectedGroupIds = (title as MutableState<Set<String>>).value; val VM = activity as LocationFormViewModel; val contacts = VM.repository; val allContacts = contacts.members.value[ContactType.CONTACT] ?: emptyList(); val itemId = java.util.UUID.randomUUID().toString(); val trimmedName = title2.trim(); val visibility = if (selectedGroupIds.isEmpty()) "personal" else "group"; val groupId = selectedGroupIds.firstOrNull(); val trimmedPlace = place?.trim()?.takeIf { !it.isBlank() }; val itemBody = CreateItemBody(id = itemId, type = "contact", name = trimmedName, visibility = visibility, groupId = groupId, place = trimmedPlace, shareWithContacts = nextSortOrder(allContacts), contactInstructions = instructions); VM.scope.launch { CreateItemCoroutine(VM, itemBody, ContactType.CONTACT, null) }; (date as AppStateStore).reset() }
            // Dismisses first, then deletes the announcement in the background.
            3 -> { (event as MutableState<Boolean>).value = false; val appState = time as AppStateStore; val ApiService = title as ApiService?; val fn = date as Announcement; val VM = activity as CoroutineScope; VM.launch { AnnouncementDeleteCoroutine(appState, ApiService, fn, composable as MutableState<Boolean>) } }
            // A place is copied only if the field is still blank, keeping user input. When eventAt
            // cannot be parsed, the time and flags stay untouched.
            4 -> { val announcement = activity as Announcement; (event as MutableState<String?>).value = announcement.title; val place = announcement.place; if (!place.isNullOrBlank() && (composable as MutableState<String>).value.isBlank()) { composable.value = place }; val event2 = DateUtils.parseToEpochMillis(announcement.eventAt); if (event2 != null) { (time as MutableState<Long?>).value = event2; (title as MutableState<Boolean>).value = true; (date as MutableState<Boolean>).value = false } }
            // The local composable shadows the constructor property and holds the scope, which is
            // also handed to ItemDeleteAction.
            5 -> { (event as MutableState<Boolean?>).value = false; val appState = composable as AppStateStore; val ApiService = time as ApiService?; val item = title as Item; val localCtx = date as Context?; val composable = activity as CoroutineScope; composable.launch { ItemDeleteAction(appState, ApiService, item, localCtx, composable) } }
            else -> { val state = activity as InputState; val oldInteraction = state.interaction; val newInteraction = composable as InputModeState; var changed = false; if (oldInteraction !== newInteraction) { state.interaction = newInteraction; changed = true }; val str = time as String; val current = state.text; if (current != str) { state.text = str; changed = true }; state.layout = event as app.ui.TextLayout?; state.decorations = title; state.args = date as Array<Any?>; if (state.pending != null && changed) { state.pending?.cancel(); state.pending = null; state.flush() } }
        } }
}
