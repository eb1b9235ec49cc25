/*
 * Implements eight two-argument bodies chosen by caseId: seven composable contents that read the
 * Composer and change bits, and one map-tap handler taking latitude and longitude. The six Any?
 * properties are generic slots whose names do not describe their contents. Each case casts them to
 * its own types, so the same property holds a Transition, a string, a coroutine scope or an item
 * depending on the case. Composable cases build callbacks or argument objects from the slots and
 * pass them to another function. Case 0 also remembers transition pieces across recompositions, so
 * they are rebuilt only when their inputs change.
 */
package app.ui2

import android.content.Context
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import app.actions.ExpenseActionLambda
import app.anim.MultiCaseLambda
import app.details.ItemDetailsContent
import app.details.ItemDetailsLambda
import app.details.ItemDetailsModel
import app.dialogs.AppLanguage
import app.events.EventSelectionScreen
import app.feature.items.AnnouncementLabels
import app.feature.items.ItemDetailAction
import app.feature.items.ItemLabels
import app.home.AppStateStore
import app.labels.LabelContents
import app.map.MapStateLambda
import app.map.PickedLocation
import app.map.ReverseGeocodeCoroutine
import app.material.ItemFormButton
import app.repository.ExpenseRepository
import app.repository.SessionModel
import app.search.SearchTabs
import com.elroria.app.data.Announcement
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

// Several two-argument lambdas sharing one class; caseId selects the body.
class SwitchLambda(
    val host: Any?,
    val selected: Any?,
    val scope: Any?,
    val listState: Any?,
    val textState: Any?,
    val contextRef: Any?,
    val caseId: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseId) {

        // Content of one animated state: remembers its transform, exit and target marker
        0 -> {
            val c = p1 as Composer
            // When the masked change bits equal 2 and the composer may skip, the whole group is
            // skipped and its earlier output is kept; every composable case here begins with this
            // test.
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // This value is remembered with no key: the transform is computed from
                // transitionSpec once, on first composition, and reused afterwards.
                c.startReplaceableGroup(-492369756)
                var rememberedTransform = c.rememberedValue()
                val transitionSpec = scope as Function1<Any?, Any?>
                val transitionScope = listState as ContentTransitionScope
                if (rememberedTransform === Composer.Empty) {
                    rememberedTransform = transitionSpec.invoke(transitionScope) as ContentTransform
                    c.updateRememberedValue(rememberedTransform)
                }
                c.endReplaceableGroup()
                val contentTransform = rememberedTransform as ContentTransform
                val transition = host as Transition<Any?>
                // The result is boxed into Any so that changed() can compare it with the value
                // stored at the previous composition.
                val isSegmentTarget: Any = transition.segment.targetState == selected
                c.startReplaceableGroup(1157296644)
                val segmentChanged = c.changed(isSegmentTarget)
                var rememberedExit = c.rememberedValue()
                // The exit is recomputed only when nothing is remembered yet or this state's role
                // as the segment target flips. The target state gets ExitTransition.None; any
                // other state takes initialContentExit from a fresh call to transitionSpec.
                if (segmentChanged || rememberedExit === Composer.Empty) {
                    rememberedExit = if (transition.segment.targetState == selected) {
                        ExitTransition.None
                    } else {
                        (transitionSpec.invoke(transitionScope) as ContentTransform).initialContentExit
                    }
                    c.updateRememberedValue(rememberedExit)
                }
                c.endReplaceableGroup()
                val exit = rememberedExit as ExitTransition
                c.startReplaceableGroup(-492369756)
                var rememberedMarker = c.rememberedValue()
                // The marker is created once, but its isTarget is reassigned on each composition
                // that is not skipped, so the remembered object follows the current target state.
                if (rememberedMarker === Composer.Empty) {
                    val isTarget = selected == transition.targetState
                    val newMarker = TargetMarker()
                    rememberedMarker = newMarker
                    newMarker.isTarget = isTarget
                    c.updateRememberedValue(rememberedMarker)
                }
                c.endReplaceableGroup()
                val targetMarker = rememberedMarker as TargetMarker
                val enter = contentTransform.targetContentEnter
                val measured = Modifier.layout(ContentMeasureLambda(contentTransform, 0))
                targetMarker.isTarget = selected == transition.targetState
                val modifier = measured.then(targetMarker)
                val visible = TargetMatchLambda(selected, 0)
                c.startReplaceableGroup(841088387)
                val exitChanged = c.changed(exit)
                var rememberedDispose = c.rememberedValue()
                // The dispose test is rebuilt whenever the remembered exit changes, so it tracks
                // the exit in use.
                if (exitChanged || rememberedDispose === Composer.Empty) {
                    rememberedDispose = ShouldDisposeLambda(exit, 0)
                    c.updateRememberedValue(rememberedDispose)
                }
                val shouldDispose = rememberedDispose as Function2<Any?, Any?, Any?>
                c.endReplaceableGroup()
                val content = contextRef as ComposableLambda
                val visibleStates = textState as SnapshotStateList<Any?>
                // The state's body is wrapped as a composable lambda holding the transition scope,
                // this state, the list of visible states and the caller's content.
                val body = composableLambda(
                    c,
                    -616195562,
                    true,
                    AnimatedContentLambda(transitionScope, selected, visibleStates, content, 0)
                )
                androidx.compose.animation.a_2.a(transition, visible, modifier, enter, exit, shouldDispose, body, c, 12582912)
            }
            Unit
        }

        1 -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // The first argument of ItemFormButton is an AppLanguage built from the text,
                // scope, two states, list and the three-argument callback. The optional arguments
                // are passed as null or false, the label comes from LabelContents, and the fixed
                // integers are passed unchanged.
                val coroutineScope = selected as CoroutineScope
                val list = listState as ArrayList<Any?>
                val text = host as String
                val firstState = scope as MutableState<Any?>
                val onPick = textState as Function3<Any?, Any?, Any?, Any?>
                val secondState = contextRef as MutableState<Any?>
                ItemFormButton(
                    AppLanguage(text, coroutineScope, firstState, list, onPick, secondState),
                    null, false, null, null, null, null, null, null,
                    LabelContents.buttonLabel, c, 805306368, 510
                )
            }
            Unit
        }

        2 -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                val repository = contextRef as ExpenseRepository
                val coroutineScope = scope as CoroutineScope
                val firstState = selected as MutableState<Any?>
                val secondState = listState as MutableState<Any?>
                val thirdState = textState as MutableState<Any?>
                // SearchTabs bundles three states, the scope and the repository, and the event
                // selection screen is shown for the session model held in host.
                val tabs = SearchTabs(firstState, coroutineScope, secondState, thirdState, repository, 0)
                EventSelectionScreen(host as SessionModel, tabs, c, 0)
            }
            Unit
        }

        // Map tap: store the picked point and restart the lookup job
        3 -> {
            val lat = (p1 as Number).toDouble()
            val lng = (p2 as Number).toDouble()
            // The picked point is stored at once with a null third field, before any lookup
            // result, and the list state in scope is emptied.
            val picked = PickedLocation(lat, lng, null)
            (selected as MutableState<Any?>).value = picked
            (scope as MutableState<Any?>).value = emptyList<Any?>()
            val jobState = listState as MutableState<Job?>
            // Cancelling the earlier job before launching a new one lets a newer tap supersede the
            // previous lookup. On the first tap the state is null and nothing is cancelled.
            jobState.value?.cancel(null)
            (textState as MutableState<Any?>).value = true
            val locationState = selected as MutableState<Any?>
            val context = contextRef as Context
            val loadingState = textState as MutableState<Any?>
            // host must be a CoroutineScope here, and the returned Job is stored so that the next
            // tap can cancel it.
            jobState.value = (host as CoroutineScope).launch(
                block = ReverseGeocodeCoroutine(context, lat, lng, loadingState, locationState, null)
            )
            Unit
        }

        4 -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                c.startReplaceableGroup(1070579964)
                var rememberedDismiss = c.rememberedValue()
                val visibleState = selected as MutableState<Any?>
                // The dismiss callback is created once, from the first visibleState seen, and is
                // not rebuilt if a different state object arrives later.
                if (rememberedDismiss === Composer.Empty) {
                    rememberedDismiss = MapStateLambda(visibleState, 29)
                    c.updateRememberedValue(rememberedDismiss)
                }
                val onDismiss = rememberedDismiss as Function0<Any?>
                c.endReplaceableGroup()
                val store = scope as AppStateStore
                val item = host as Item
                // The edit and share callbacks are built anew on every composition that is not
                // skipped, from the store, item, model and the two strings.
                val onEdit = ItemDetailsLambda(store, item, visibleState, 0)
                val model = listState as ItemDetailsModel
                val firstText = textState as String
                val secondText = contextRef as String
                val onShare = MultiCaseLambda(model, item, firstText, secondText, 10)
                ItemDetailsContent(item, onDismiss, onEdit, onShare, c, 56)
            }
            Unit
        }

        5 -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                val dialogState = contextRef as MutableState<Any?>
                val coroutineScope = host as CoroutineScope
                val secondState = selected as MutableState<Any?>
                val store = scope as AppStateStore
                val repository = listState as ExpenseRepository
                // This is the announcement counterpart of case 1: the AppLanguage captures scope,
                // state, store, repository, the announcement and a dialog state, with the label
                // taken from AnnouncementLabels.
                val announcement = textState as Announcement
                ItemFormButton(
                    AppLanguage(coroutineScope, secondState, store, repository, announcement, dialogState),
                    null, false, null, null, null, null, null, null,
                    AnnouncementLabels.buttonLabel, c, 805306368, 510
                )
            }
            Unit
        }

        6 -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                val coroutineScope = scope as CoroutineScope
                val group = listState as Group
                val firstState = selected as MutableState<Any?>
                val repository = textState as ExpenseRepository
                val secondState = contextRef as MutableState<Any?>
                // Two states, the scope, the group and the repository are wrapped into an action
                // for ItemDetailAction, which also receives the store from host.
                val action = ExpenseActionLambda(firstState, coroutineScope, group, repository, secondState, 21)
                ItemDetailAction(host as AppStateStore, action, c, 0)
            }
            Unit
        }

        else -> {
            val c = p1 as Composer
            if (((p2 as Number).toInt() and 0xb) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                // The fallback case builds the AppLanguage for the item button from scope, state,
                // store, repository, item and context, with the label taken from ItemLabels.
                val item = textState as Item
                val context = contextRef as Context
                val coroutineScope = host as CoroutineScope
                val firstState = selected as MutableState<Any?>
                val store = scope as AppStateStore
                val repository = listState as ExpenseRepository
                ItemFormButton(
                    AppLanguage(coroutineScope, firstState, store, repository, item, context, 5),
                    null, false, null, null, null, null, null, null,
                    ItemLabels.buttonLabel, c, 805306368, 510
                )
            }
            Unit
        }
    }
}
