/*
 * One callable object stands in for many screen callbacks: the int kind selects a branch of
 * invoke, and the five captured slots are cast to whatever that branch needs. The secondary
 * constructors reorder their named arguments into slots for kinds 9, 10, 12 and 0. All other kinds
 * rely on the primary constructor receiving values in the order their branch reads them. invoke
 * casts arg and slots unchecked, so a wrong kind or argument type fails with ClassCastException
 * when called. Branches update MutableState, launch repository work in a captured CoroutineScope,
 * or set up views. They return Unit unless the caller expects a view or an effect result.
 */
package app.ai

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupProperties
import app.api.ApiSync
import app.attachments.PendingAttachment
import app.expense.ExpenseViewModel
import app.map.MapLocation
import app.map.MapTapReceiver
import app.map.SearchResult
import app.notifications.ReminderScheduler
import app.repository.ExpenseRepository
import com.elroria.app.data.Announcement
import com.elroria.app.data.Expense
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Several one-argument screen callbacks in one class; [kind] selects which one runs
 * and the five captured values are read according to it.
 */
@Suppress("UNCHECKED_CAST")
class ScreenActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val kind: Int
) : (Any?) -> Any? {

    // Keyboard "done" action of the text field.
    constructor(
        onCommit: (String) -> Unit,
        onClose: () -> Unit,
        onSubmit: (String) -> Unit,
        committed: MutableState<Boolean>,
        text: MutableState<String>
    ) : this(onClose, committed, onCommit, onSubmit, text, 9)

    // Focus change of the text field.
    constructor(
        onCommit: (String) -> Unit,
        onClose: () -> Unit,
        hadFocus: MutableState<Boolean>,
        committed: MutableState<Boolean>,
        text: MutableState<String>
    ) : this(onClose, hadFocus, onCommit, committed, text, 10)

    // Registration of an activity result launcher.
    constructor(
        holder: e.a_2,
        registry: ActivityResultRegistry,
        key: String,
        contract: ActivityResultContract<Any?, Any?>,
        currentOnResult: MutableState<(Any?) -> Unit>
    ) : this(currentOnResult, holder, registry, key, contract, 12)

    // Content of the chat message list.
    constructor(
        messages: MutableState<List<Any?>>,
        onMessageClick: (Any?) -> Unit,
        handler: ChatHandler,
        onSuggestionClick: (Any?) -> Unit,
        thinking: MutableState<Boolean>
    ) : this(messages, thinking, onMessageClick, onSuggestionClick, handler, 0)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 runs as LazyColumn content. Slots are messages, thinking flag, message
                // click, suggestion click and handler.
                val scope = arg as LazyListScope
                val messages = (first as MutableState<List<Any?>>).value
                val onMessageClick = third as (Any?) -> Unit
                val onSuggestionClick = fourth as (Any?) -> Unit
                val handler = fifth as ChatHandler
                // Each item's key is its list position, so the key follows the index rather than
                // the message.
                scope.items(
                    count = messages.size,
                    key = { index -> index },
                    contentType = { null }
                ) { index ->
                    ChatMessageItem(messages[index], onMessageClick, handler, onSuggestionClick)
                }
                // The thinking indicator is appended after all messages, only while the flag is
                // true.
                if ((second as MutableState<Boolean>).value) {
                    scope.item(key = "thinking") { ThinkingIndicator() }
                }
                return Unit
            }
            1 -> {
                // Kind 1 uploads a pending attachment for the given expense. The success callback
                // only clears uploading; the failure callback also shows the captured failure
                // text.
                val expense = arg as Expense
                val attachment = second as PendingAttachment
                val uploading = third as MutableState<Boolean>
                val failureText = fourth as String
                val errorMessage = fifth as MutableState<String?>
                (first as ExpenseViewModel).uploadAttachment(
                    expense.id,
                    attachment.bytes,
                    attachment.name,
                    attachment.mimeType,
                    { uploading.value = false },
                    {
                        errorMessage.value = failureText
                        uploading.value = false
                    }
                )
                return Unit
            }
            2 -> {
                // Result of the document picker: read name, type and content of the file.
                val uri = arg as Uri?
                if (uri != null) {
                    // A null uri, such as a cancelled picker, leaves all states untouched.
                    val context = first as Context
                    val contentResolver = context.contentResolver
                    // The display-name query may fail or return no row; either case falls back to
                    // "document".
                    val queriedName = runCatching {
                        context.contentResolver
                            .query(uri, arrayOf("_display_name"), null, null, null)
                            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
                    }.getOrNull()
                    val fileName = queriedName ?: "document"
                    (second as MutableState<String>).value = fileName
                    // An unknown type falls back to the generic binary MIME type.
                    val mimeType = contentResolver.getType(uri) ?: "application/octet-stream"
                    (third as MutableState<String>).value = mimeType
                    // A failed read stores null bytes while the name and type are still set.
                    val bytes = runCatching {
                        contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }.getOrNull()
                    (fourth as MutableState<ByteArray?>).value = bytes
                    val title = fifth as MutableState<String>
                    // The title is prefilled only when empty. Worked example: "report.final.pdf"
                    // becomes "report.final", and "notes" stays "notes" because the fallback is
                    // the whole name.
                    if (title.value.isBlank()) {
                        title.value = fileName.substringBeforeLast('.', fileName)
                    }
                }
                return Unit
            }
            3 -> {
                // Kind 3 updates the checkbox state before the repository write, so the UI
                // reflects the change immediately.
                val checked = arg as Boolean
                (second as MutableState<Boolean>).value = checked
                val repository = third as ExpenseRepository
                val item = fourth as Item
                val sync = fifth as ApiSync
                (first as CoroutineScope).launch {
                    repository.setItemChecked(item, checked, sync)
                }
                return Unit
            }
            4 -> {
                // Draws the text cursor with the animated alpha.
                val drawScope = arg as ContentDrawScope
                // Content is drawn first so the cursor line lies on top of the text.
                drawScope.drawContent()
                // With the blink animation at alpha 0, nothing is drawn.
                val cursorAlpha = (first as Animatable<Float, *>).value.coerceIn(0f, 1f)
                if (cursorAlpha != 0f) {
                    val selectionStart = (third as TextFieldValue).selection.start
                    // The selection start is mapped through the visual transformation so the
                    // cursor matches displayed text.
                    val transformedOffset = (second as OffsetMapping).originalToTransformed(selectionStart)
                    val cursorRect = (fourth as U.u0_2).d()?.a?.getCursorRect(transformedOffset)
                        ?: Rect(0f, 0f, 0f, 0f)
                    val cursorWidth = with(drawScope) { U.h0_2.b.toPx() }
                    val halfWidth = cursorWidth / 2
                    // The cursor centre is clamped to stay fully inside the field. Worked example:
                    // width 100 px and a 2 px cursor give halfWidth 1. A left edge of 99.5 becomes
                    // 100.5, which is capped to 99. A left edge of -5 becomes -4, which is raised
                    // to 1.
                    val cursorX = (cursorRect.left + halfWidth)
                        .coerceAtMost(drawScope.size.width - halfWidth)
                        .coerceAtLeast(halfWidth)
                    val start = Offset(cursorX, cursorRect.top)
                    val end = Offset(cursorX, cursorRect.bottom)
                    drawScope.drawLine(
                        fifth as Brush,
                        start,
                        end,
                        strokeWidth = cursorWidth,
                        alpha = cursorAlpha
                    )
                }
                return Unit
            }
            5 -> {
                // Map view factory: adds the tap overlay and, with permission, the location overlay.
                val context = fifth as Context
                val mapView = first as MapView
                // The none checks keep repeated factory runs from adding duplicate overlays. The
                // tap overlay is inserted at index 0.
                if (mapView.overlays.none { it is MapEventsOverlay }) {
                    mapView.overlays.add(0, MapEventsOverlay(second as MapTapReceiver))
                }
                // The location overlay is added only when the captured permission flag is true.
                if ((fourth as MutableState<Boolean>).value &&
                    mapView.overlays.none { it is MyLocationNewOverlay }
                ) {
                    // Any failure creating the GPS provider is swallowed, leaving the map without
                    // the location overlay.
                    runCatching {
                        val locationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(context), mapView)
                        locationOverlay.enableMyLocation()
                        mapView.overlays.add(locationOverlay)
                    }
                }
                val location = third as MapLocation?
                val center = if (location != null) {
                    GeoPoint(location.latitude, location.longitude)
                } else {
                    GeoPoint(32.0853, 34.7818)
                }
                // A known location gets close zoom 16; the fallback centre uses wider zoom 11.
                mapView.controller.setZoom(if (location == null) 11.0 else 16.0)
                mapView.controller.setCenter(center)
                // This factory branch returns the configured MapView itself instead of Unit.
                return mapView
            }
            6 -> {
                // A search result was picked: stop searching and move the map to it.
                val result = arg as SearchResult
                val searchJob = second as MutableState<Job?>
                // Cancelling the pending search job keeps a late response from overwriting the
                // results cleared below.
                searchJob.value?.cancel()
                searchJob.value = null
                (third as MutableState<Boolean>).value = false
                // A blank name falls back to the result's displayName.
                val name = if (result.name.isBlank()) result.displayName else result.name
                (fourth as MutableState<MapLocation?>).value =
                    MapLocation(result.latitude, result.longitude, name)
                (fifth as MutableState<List<SearchResult>>).value = emptyList()
                val mapView = first as MapView
                mapView.controller.animateTo(GeoPoint(result.latitude, result.longitude))
                mapView.controller.setZoom(16.0)
                return Unit
            }
            7 -> {
                // Kind 7 uses an optimistic toggle: the switch flips at once and is reset to the
                // previous value if the repository call throws.
                val enabled = arg as Boolean
                val notifyState = second as MutableState<Boolean>
                notifyState.value = enabled
                val scope = first as CoroutineScope
                val repository = third as ExpenseRepository
                val announcement = fourth as Announcement
                scope.launch {
                    runCatching { repository.setAnnouncementNotify(announcement, enabled) }
                        .onFailure { notifyState.value = !enabled }
                }
                return Unit
            }
            8 -> {
                // Kind 8 cancels a disabled item's scheduled reminder synchronously, before the
                // repository update launches. Enabling schedules nothing here.
                val enabled = arg as Boolean
                (fourth as MutableState<Boolean>).value = enabled
                if (!enabled) {
                    ReminderScheduler(first as Context).cancel((second as Item).id)
                }
                val repository = fifth as ExpenseRepository
                val item = second as Item
                (third as CoroutineScope).launch {
                    repository.setItemNotify(item, enabled)
                }
                return Unit
            }
            9 -> {
                (second as MutableState<Boolean>).value = true
                val text = fifth as MutableState<String>
                (third as (String) -> Unit)(text.value)
                (first as () -> Unit)()
                (fourth as (String) -> Unit)(text.value.trim())
                return Unit
            }
            10 -> {
                // Commits the text once when the field loses focus after having had it.
                val state = arg as FocusState
                val hadFocus = second as MutableState<Boolean>
                if (state.isFocused) {
                    hadFocus.value = true
                } else if (hadFocus.value) {
                    val committed = fourth as MutableState<Boolean>
                    if (!committed.value) {
                        committed.value = true
                        (third as (String) -> Unit)((fifth as MutableState<String>).value)
                        (first as () -> Unit)()
                    }
                }
                return Unit
            }
            11 -> {
                // Kind 11 toggles the picker and scrolls to the year's row. The row index is the
                // offset from the range start, e.g. range starting at 100 and year 105 gives row
                // 5.
                val year = (arg as Number).toInt()
                val expanded = second as MutableState<Boolean>
                expanded.value = !expanded.value
                val listState = third as LazyListState
                val yearRange = fourth as IntRange
                (first as CoroutineScope).launch {
                    listState.scrollToItem(year - yearRange.first)
                }
                return Unit
            }
            12 -> {
                // Kind 12 is a DisposableEffect body. The registered callback reads
                // currentOnResult.value when the result arrives, so the newest lambda handles it.
                val scope = arg as DisposableEffectScope
                val currentOnResult = first as MutableState<(Any?) -> Unit>
                val holder = second as e.a_2
                holder.a = (third as ActivityResultRegistry).register(
                    fourth as String,
                    fifth as ActivityResultContract<Any?, Any?>
                ) { result -> currentOnResult.value(result) }
                // Leaving composition unregisters the launcher stored in the holder.
                return scope.onDispose { holder.a?.unregister() }
            }
            else -> {
                // Any other kind is treated as a popup effect. It adds the popup view on entry and
                // removes it immediately when the effect is disposed.
                val scope = arg as DisposableEffectScope
                val popup = first as j1.q_2
                popup.n.addView(popup, popup.o)
                popup.j(
                    second as () -> Unit,
                    third as PopupProperties,
                    fourth as String,
                    fifth as LayoutDirection
                )
                return scope.onDispose { popup.n.removeViewImmediate(popup) }
            }
        }
    }
}
