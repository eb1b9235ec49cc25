/*
 * Holds four unrelated lambda bodies in one Function4 class and picks one by caseIndex on each
 * call. What the constructor fields and the four invoke arguments mean depends on the case, and a
 * mismatch fails with a ClassCastException. Cases 0 and 3 render lazy-list rows from items by
 * position. Case 2 builds the dashboard with a coroutine scope kept in the composition. Case 1
 * saves a place and clears a Boolean state. The composable cases reuse remembered values from the
 * Composer and skip work when their inputs are reported unchanged.
 */
package app.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.internal.composableLambda

import app.common.CapturedAction
import app.components.ListRow
import app.dashboard.DashboardActions
import app.dashboard.DashboardScreen
import app.documents.ItemCallbackBinding
import app.documents.ItemContentLambda
import app.home.HomeController
import app.home.HomeSingletons
import app.main.MainNavigator
import app.main.MainViewModel
import app.map.Coordinates
import app.api.ItemType
import app.places.PlacesViewModel
import app.settings.LocalizedString
import app.settings.SettingsRepository
import app.settings.localizedString
import app.util.itemType

import com.elroria.app.data.Group
import com.elroria.app.data.Item

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda

class ItemListLambda(
    val items: Any?,
    val onAction: Any?,
    val state: Any?,
    val caseIndex: Int,
) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Maps list, onClick and emptyTitle to items, onAction and state, and fixes caseIndex at 3, so
     * objects built this way always run the else branch.
     */
    constructor(list: ArrayList<*>, emptyTitle: LocalizedString, onClick: Function1<*, *>) :
        this(list, onClick, emptyTitle, 3)

    override fun invoke(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
    ): Any? {
        when (caseIndex) {
            0 -> {
                val itemScope = first as LazyItemScope
                val index = (second as Number).toInt()
                val composer = third as Composer
                val changed = (fourth as Number).toInt()
                // When the caller leaves the 0xe bits of changed empty, the composer is asked
                // whether the item scope changed: 4 means changed, 2 means unchanged. The 0x70
                // bits do the same for the index, using 32 or 16.
                var dirty = if ((changed and 0xe) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                // Skips only when the masked bits equal exactly 146, meaning both arguments are
                // unchanged plus bit 128 from the caller. For example, changed 0 with nothing
                // changed gives dirty 18, which does not match, so the row is recomposed.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In this case items must hold AiSession values, and an index past the end
                    // throws.
                    val session = (items as List<*>)[index] as AiSession
                    composer.startReplaceableGroup(-1616424946)
                    composer.startReplaceableGroup(1333331909)
                    val title = session.title
                    // A blank title falls back to the localized untitledSession text.
                    val text = if (title.isBlank()) localizedString(untitledSession, composer) else title
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(1333335067)
                    val onOpen = onAction as Function1<*, *>
                    val openChanged = composer.changed(onOpen) or composer.changed(session)
                    var openClick = composer.rememberedValue()
                    // The open action is rebuilt only on first composition or when the callback or
                    // session changes; otherwise the row keeps the same instance.
                    if (openChanged || openClick == Composer.Empty) {
                        openClick = CapturedAction(6, onOpen, session)
                        composer.updateRememberedValue(openClick)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(1333336638)
                    val sessionModel = state as AiSessionViewModel
                    val modelChanged = composer.changed(sessionModel) or composer.changed(session)
                    var secondClick = composer.rememberedValue()
                    if (modelChanged || secondClick == Composer.Empty) {
                        secondClick = CapturedAction(7, sessionModel, session)
                        composer.updateRememberedValue(secondClick)
                    }
                    composer.endReplaceableGroup()
                    AiSessionRow(text, session.subtitle, openClick as () -> Unit, secondClick as () -> Unit, composer, 0)
                    composer.endReplaceableGroup()
                }
            }
            1 -> {
                val sTitle = first as String
                val details = second as String?
                val notes = third as String?
                val coords = fourth as Coordinates
                // The set drops duplicate member ids. The Boolean state is set to false only after
                // savePlace returns, so a throwing save leaves it true.
                val memberIds = (onAction as Group).memberIds.toSet()
                (items as PlacesViewModel).savePlace(
                    sTitle, details, coords.latitude, coords.longitude, null, null, memberIds, null, notes,
                )
                (state as MutableState<Boolean>).value = false
            }
            2 -> {
                val controller = first as HomeController
                val composer = third as Composer
                var dirty = (fourth as Number).toInt()
                if ((dirty and 0xe) == 0) {
                    dirty = dirty or if (composer.changed(controller)) 4 else 2
                }
                // Skips when the masked bits equal 130, which is the controller marked unchanged
                // (2) plus bit 128 from the caller.
                if ((dirty and 0x28b) == 130 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Coroutine scope bound to this composition
                    composer.startReplaceableGroup(773894976)
                    composer.startReplaceableGroup(-492369756)
                    var scopeHolder = composer.rememberedValue()
                    // The scope is created once for this slot and kept in the composition, so
                    // recompositions reuse it instead of making a new one.
                    if (scopeHolder == Composer.Empty) {
                        scopeHolder = CompositionScopedCoroutineScopeCanceller(
                            createCompositionCoroutineScope(EmptyCoroutineContext, composer)
                        )
                        composer.updateRememberedValue(scopeHolder)
                    }
                    composer.endReplaceableGroup()
                    val scope = (scopeHolder as CompositionScopedCoroutineScopeCanceller).coroutineScope
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-720565908)
                    val scopeChanged = composer.changed(scope)
                    var actions = composer.rememberedValue()
                    // Rebuilt only when the scope changes; the navigator, view model and settings
                    // read from the fields do not trigger a rebuild.
                    if (scopeChanged || actions == Composer.Empty) {
                        actions = DashboardActions(
                            state as MainNavigator,
                            onAction as MainViewModel,
                            items as SettingsRepository,
                            scope,
                        )
                        composer.updateRememberedValue(actions)
                    }
                    composer.endReplaceableGroup()
                    // Passes the controller's own change bits through, together with fixed bits
                    // for the remaining arguments.
                    DashboardScreen(
                        controller,
                        items as SettingsRepository,
                        onAction as MainViewModel,
                        actions as DashboardActions,
                        composer,
                        (dirty and 0xe) or 0x1240,
                    )
                }
            }
            else -> {
                val itemScope = first as LazyItemScope
                val index = (second as Number).toInt()
                val composer = third as Composer
                val changed = (fourth as Number).toInt()
                var dirty = if ((changed and 0xe) == 0) {
                    (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or if (composer.changed(index)) 32 else 16
                }
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Uses the same skip rules as case 0, but here items must hold Item values.
                    val item = (items as List<*>)[index] as Item
                    composer.startReplaceableGroup(-2073002685)
                    composer.startReplaceableGroup(-1729438307)
                    val title = item.title
                    // A blank title falls back to state, which this case expects to be a
                    // LocalizedString.
                    val headline = if (title.isBlank()) localizedString(state as LocalizedString, composer) else title
                    composer.endReplaceableGroup()
                    // The supporting line depends on the item's type
                    var detail = item.description
                    // Starts from the description and overrides it by type: a non-null url for
                    // LINK; the place name, then the address, for PLACE and STAY; the date label
                    // for TASK only when there is no description; a non-null address for EVENT.
                    // For example, a PLACE with no place name, address X and description D shows
                    // X.
                    when (itemType(item)) {
                        ItemType.LINK -> {
                            item.url?.let { detail = it }
                        }
                        ItemType.PLACE, ItemType.STAY -> {
                            detail = item.placeName ?: item.address ?: detail
                        }
                        ItemType.TASK -> {
                            if (detail == null) {
                                detail = item.dateLabel
                            }
                        }
                        ItemType.EVENT -> {
                            item.address?.let { detail = it }
                        }
                        else -> {}
                    }
                    // A null or blank detail leaves the supporting line out.
                    val supporting = if (detail != null && !detail.isBlank()) detail else null
                    val leading = composableLambda(composer, -1599111201, true, ItemContentLambda(item, 4))
                    val trailing = HomeSingletons.trailingContent
                    val onClick = onAction as Function1<*, *>
                    ListRow(
                        headline, null, supporting, leading, trailing,
                        ItemCallbackBinding(onClick, item, 16), composer, 27648, 2,
                    )
                    composer.endReplaceableGroup()
                }
            }
        }
        return Unit
    }
}
