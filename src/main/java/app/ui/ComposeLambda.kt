/*
 * Holds sixteen separate pieces of interface code plus one span-styling step in one three-argument
 * function object, picking which to run from the integer chosen at construction. The two stored
 * values, captured and extra, and the three call arguments mean different things in each case, so
 * every branch casts them to the types it expects. A wrong cast fails at run time with
 * ClassCastException, not at compile time. Many branches keep a value in the composer between
 * calls and rebuild it only when its inputs change. Most branches return Unit; branches 2, 8 and 9
 * return a modifier.
 */
package app.ui

import H.n0_2
import I.f0_2
import I.g0_2
import I.i0_2
import J0.W_2
import M.c0_2
import U.o0_2
import app.actions.OptionClickLambda
import app.auth2.AccountSettingsKt
import app.auth2.AuthViewModel
import app.auth.ChangePasswordLambda
import app.campaign.SourcePickerAction
import app.feature.items.LocationFormIcons
import app.feature.items.LocationFormViewModel
import app.home.HomeViewModel
import app.options.OptionSelector
import app.settings.Language
import app.settings.LocalizedStringsKt
import app.settings.SettingsRepository
import app.settings.StringResources
import app.share.CallbackLambda
import app.share.GroupMenuItems
import app.share.GroupNameText
import app.share.GroupSelectLambda
import app.slider.SliderComposable
import app.tags.TagList
import app.tags.TagListItem
import app.tasks.TabLabels
import app.tracking.Utils
import app.documents.MultiLambda
import app.documents.ViewerSettingKeys
import app.widget.EventInfo
import app.widget.LoadFailed
import app.widget.WalletComponents
import app.widget.WidgetUi
import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement
import b0.A0_2
import b0.C0_2
import b0.E3_2
import b0.I3_2
import b0.L4_2
import b0.W3_2
import b0.p3_2
import b0.t0_2
import b0.y1_2
import com.elroria.app.data.Group
import com.google.firebase.auth.FirebaseAuth
import e0.Q0_2
import e0.h0_2
import e0.x0_2
import java.time.Instant
import java.time.ZoneId

/**
 * Function object whose behaviour is fixed by branch. The captured and extra fields carry that
 * branch's inputs, so whoever builds it must pair the branch number with values of the types that
 * branch casts to. Branch values outside 0 to 15 all take the span-styling path at the end of
 * invoke.
 */
class ComposeLambda(@JvmField val branch: Int, @JvmField val captured: Any?, @JvmField val extra: Any?) :
    kotlin.jvm.internal.Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Sends the call to the case that matches branch. Depending on the case, first is a scope, a
     * callback, a string or a span style, second is usually the composer, and third is usually an
     * integer of flags.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        return when (branch) {
            0 -> {
                val composer = second as e0.r_2
                val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                // Wraps the captured modifier with the fill element, then passes it, with a colour
                // built from 0.3f, to a call that returns the outer modifier.
                val outer = androidx.compose.foundation.a_2.b((captured as q0.o_2).l(fill), w0.r_2.b(0.3f, w0.r_2.b), w0.F_2.a)
                val alignment = q0.b_2.e
                // Box layout
                composer.b0(733328855)
                // The false argument goes into building the measure policy; the group keys around
                // this block must stay paired with the matching close calls at the end of the
                // branch.
                val measurePolicy = M.o_2.c(alignment, false, composer)
                composer.b0(-1323940314)
                val compositeKeyHash = composer.P
                val localMap: h0_2 = composer.q()
                val factory = L0.j_2.b
                val content = W_2.i(outer)
                // Every other value in composer.a ends the call with NullPointerException after
                // e0.s_2.J() runs, so nothing below this point runs.
                if (composer.a !is e0.e_2) {
                    e0.s_2.J()
                    throw NullPointerException()
                }
                composer.e0()
                // The flag picks between creating the node with factory and the q0() path. Measure
                // policy, locals and hash are then written either way.
                if (composer.O) {
                    composer.p(factory)
                } else {
                    composer.q0()
                }
                e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                e0.s_2.X(L0.j_2.e, composer, localMap)
                val setHash = L0.j_2.g
                // The hash is written again only when the flag is set or the stored value differs
                // from compositeKeyHash, which avoids a write when nothing changed.
                if (composer.O || composer.Q() != compositeKeyHash) {
                    Utils.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setHash)
                }
                Utils.startSkippableContent(0, content, x0_2(composer), composer, 2058660585)
                // A null extra selects the p3_2.a call with 0.0f and no progress value. Any
                // non-null Float goes to p3_2.b together with a full-width padded modifier.
                val progress = extra as Float?
                if (progress == null) {
                    composer.b0(-867752584)
                    p3_2.a(0.0f, 0, 0, 31, 0L, 0L, composer, null)
                    composer.u(false)
                } else {
                    composer.b0(-867751070)
                    p3_2.b(progress, 0, 0, 28, 0L, 0L, composer,
                        androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.e(q0.l_2.a, 1.0f), EventItem.progressPadding))
                    composer.u(false)
                }
                // Closes the groups opened above. It has to stay last so that opens and closes
                // match.
                Utils.endLayoutGroups(composer, false, true, false, false)
                Unit
            }

            1 -> {
                val measureScope = first as J0.K_2
                // Measures the child with the constraint value from the third argument, and the
                // resulting placeable supplies both dimensions.
                val placeable = (second as J0.H_2).b((third as f1.a_2).a)
                // When measureScope.r() is true and the captured predicate rejects the current
                // target state, the size is 0L and the layout collapses to 0 by 0. In every other
                // case it keeps the placeable's own size.
                val size: Long = if (measureScope.r()) {
                    val targetState = (extra as n0_2).c.value
                    if (!((captured as (Any?) -> Any?)(targetState) as Boolean)) {
                        0L
                    } else {
                        o1.e_2.J(placeable.a, placeable.b)
                    }
                } else {
                    o1.e_2.J(placeable.a, placeable.b)
                }
                // Width is read from the upper 32 bits of the packed Long and height from the
                // lower 32. For example, (100L shl 32) or 40L gives width 100 and height 40, and
                // 0L gives 0 and 0.
                val width = (size shr 32).toInt()
                val height = (size and 0xFFFFFFFFL).toInt()
                val placement = G.B_2(placeable, 0)
                // Reports the chosen size along with a placement for the placeable at offset 0. An
                // empty map means no alignment lines are given.
                measureScope.i0(width, height, emptyMap(), placement)
            }

            2 -> {
                val composer = second as e0.r_2
                composer.b0(-353972293)
                val indication = captured as f0_2?
                val instance: g0_2 = (indication ?: I.J_2.c).a(extra as L.l_2, composer)
                composer.b0(1157296644)
                val changed = composer.h(instance)
                var cached = composer.Q()
                // The wrapper is built again only when instance changed or nothing is stored yet,
                // shown by the e0.m_2.a value. Otherwise the stored one is reused.
                if (changed || cached == e0.m_2.a) {
                    cached = i0_2(instance)
                    composer.n0(cached)
                }
                composer.u(false)
                val modifier = cached as i0_2
                composer.u(false)
                modifier
            }

            3 -> {
                val composer = second as e0.r_2
                val changedFlags = (third as Number).toInt()
                // The label is drawn unless the flags masked with 0x51 equal 16 and composer.H()
                // is true. For example, flags 16 give 16 and 0x51 = 16, so that pair skips through
                // composer.V(), while flags 0 always draw.
                if ((changedFlags and 0x51) != 16 || !composer.H()) {
                    // Finds the group whose id equals extra. When ids repeat, the first match in
                    // list order wins. An empty list or no match leaves name null.
                    val group = (captured as List<Group>).firstOrNull { it.id == extra as String }
                    val name = group?.name
                    composer.b0(-85373994)
                    // A missing group, or a group whose name is null, shows the localized fallback
                    // string in its place.
                    val label = name ?: LocalizedStringsKt.stringResource(StringResources.groupFallback, composer)
                    composer.u(false)
                    L4_2.b(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                } else {
                    composer.V()
                }
                Unit
            }

            4 -> {
                val composer = second as e0.r_2
                val changedFlags = (third as Number).toInt()
                if ((changedFlags and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Draws a clear-selection entry first, then one entry per group in list order,
                    // so the clear entry is always at the top.
                    val clearText = GroupMenuItems.clearSelectionText
                    composer.b0(-85365690)
                    val onSelect = captured as (Any?) -> Any?
                    val changed = composer.h(onSelect)
                    var cached = composer.Q()
                    val empty = e0.m_2.a
                    // The clear callback is rebuilt only when onSelect changed or nothing is
                    // stored, which keeps the same function instance across calls.
                    if (changed || cached == empty) {
                        cached = CallbackLambda(2, onSelect)
                        composer.n0(cached)
                    }
                    val clearSelection = cached as () -> Any?
                    composer.u(false)
                    y1_2.d(clearText, clearSelection, null, null, null, false, null, null, null, composer, 6, 508)
                    for (group in extra as List<Group>) {
                        val itemText = m0.f.b(composer, -1328132929, GroupNameText(group, 0))
                        composer.b0(1321746597)
                        // The or operator, not ||, is used here so that both change checks run
                        // every time, even when the first one is already true.
                        val itemChanged = composer.h(onSelect) or composer.h(group)
                        var itemCached = composer.Q()
                        if (itemChanged || itemCached == empty) {
                            itemCached = GroupSelectLambda(onSelect, group, 0)
                            composer.n0(itemCached)
                        }
                        val selectGroup = itemCached as () -> Any?
                        composer.u(false)
                        y1_2.d(itemText, selectGroup, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                Unit
            }

            5 -> {
                val dismiss = first as () -> Any?
                val composer = second as e0.r_2
                var changedFlags = (third as Number).toInt()
                // When the flags masked with 0xe are 0, bit 4 or bit 2 is added from
                // composer.j(dismiss). For example, flags 0 become 4 or 2, while flags that
                // already carry 2 are left alone.
                if ((changedFlags and 0xe) == 0) {
                    changedFlags = changedFlags or (if (composer.j(dismiss)) 4 else 2)
                }
                // Skips only when the flags masked with 0x5b equal 18 and composer.H() is true.
                // Flags 18 qualify, since 18 and 0x5b is 18, whereas flags 2 give 2 and draw the
                // list.
                if ((changedFlags and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    // Adds one menu entry per captured string in list order. An empty list draws
                    // nothing. Each click lambda receives the selector, the option text and
                    // dismiss.
                    for (option in captured as List<String>) {
                        val optionText = m0.f.b(composer, -1699236885, TextContent(option, 3))
                        val selector = extra as OptionSelector
                        y1_2.d(optionText, OptionClickLambda(selector, option, dismiss, 1), null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                Unit
            }

            6 -> {
                val composer = second as e0.r_2
                val changedFlags = (third as Number).toInt()
                if ((changedFlags and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val item = captured as TagListItem
                    val selected = item.selected
                    composer.b0(1922193407)
                    val onToggle = extra as (Any?) -> Any?
                    val changed = composer.h(onToggle) or composer.h(item)
                    var cached = composer.Q()
                    if (changed || cached == e0.m_2.a) {
                        // The click lambda holds both onToggle and the item, so it is rebuilt when
                        // either changes.
                        cached = H.f(25, onToggle, item)
                        composer.n0(cached)
                    }
                    val onClick = cached as () -> Any?
                    composer.u(false)
                    // The leading icon is given only for selected items; unselected ones get null
                    // and show no icon.
                    t0_2.c(selected, onClick, m0.f.b(composer, -1728635735, G.g_2(item, 7)), null, false,
                        if (item.selected) TagList.selectedIcon else null,
                        null, null, null, null, null, null, composer, 384, 0, 4056)
                }
                Unit
            }

            7 -> {
                val composer = second as e0.r_2
                val changedFlags = (third as Number).toInt()
                if ((changedFlags and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Draws the localized menu title with padding, followed by three entries that
                    // all share the same viewModel and expanded state.
                    val title = LocalizedStringsKt.stringResource(StringResources.menuTitle, composer)
                    val style = WidgetFont.labelStyle
                    val color = (composer.n(C0_2.a) as A0_2).s
                    L4_2.b(title, androidx.compose.foundation.layout.a_2.l(q0.l_2.a, EventItem.menuTitleHorizontalPadding, EventItem.menuTitleVerticalPadding),
                        color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65528)
                    val firstText = ViewerSettingKeys.firstOptionText
                    composer.b0(1653575630)
                    val viewModel = captured as HomeViewModel
                    val firstChanged = composer.h(viewModel)
                    var firstCached = composer.Q()
                    val empty = e0.m_2.a
                    val expanded = extra as e0.W_2
                    if (firstChanged || firstCached == empty) {
                        // Codes 2, 3 and 4 set apart the three SourcePickerAction callbacks. Each
                        // is stored in its own slot and rebuilt only when viewModel changes.
                        firstCached = SourcePickerAction(viewModel, expanded, 2)
                        composer.n0(firstCached)
                    }
                    val onFirstSelected = firstCached as () -> Any?
                    composer.u(false)
                    y1_2.d(firstText, onFirstSelected, null, ViewerSettingKeys.firstOptionIcon, null, false, null, null, null, composer, 3078, 500)
                    val secondText = ViewerSettingKeys.secondOptionText
                    composer.b0(1653584974)
                    val secondChanged = composer.h(viewModel)
                    var secondCached = composer.Q()
                    if (secondChanged || secondCached == empty) {
                        secondCached = SourcePickerAction(viewModel, expanded, 3)
                        composer.n0(secondCached)
                    }
                    val onSecondSelected = secondCached as () -> Any?
                    composer.u(false)
                    y1_2.d(secondText, onSecondSelected, null, ViewerSettingKeys.secondOptionIcon, null, false, null, null, null, composer, 3078, 500)
                    val thirdText = ViewerSettingKeys.thirdOptionText
                    composer.b0(1653594317)
                    val thirdChanged = composer.h(viewModel)
                    var thirdCached = composer.Q()
                    if (thirdChanged || thirdCached == empty) {
                        thirdCached = SourcePickerAction(viewModel, expanded, 4)
                        composer.n0(thirdCached)
                    }
                    val onThirdSelected = thirdCached as () -> Any?
                    composer.u(false)
                    y1_2.d(thirdText, onThirdSelected, null, ViewerSettingKeys.thirdOptionIcon, null, false, null, null, null, composer, 3078, 500)
                }
                Unit
            }

            8 -> {
                val composer = second as e0.r_2
                composer.b0(-102778667)
                composer.b0(773894976)
                composer.b0(-492369756)
                val cachedScope = composer.Q()
                val empty = e0.m_2.a
                // The coroutine scope holder is created only while the slot holds e0.m_2.a, so the
                // same scope lasts across later calls.
                val scopeHolder = if (cachedScope == empty) Utils.rememberCoroutineScopeHolder(e0.s_2.B(composer), composer) else cachedScope
                composer.u(false)
                val scope = (scopeHolder as e0.A_2).a
                var pressState = SliderComposable.endGroupAndGetCached(composer, false, -492369756)
                if (pressState == empty) {
                    // The press state starts as null and is made once, then stored for reuse.
                    pressState = e0.s_2.O(null, e0.S_2.e)
                    composer.n0(pressState)
                }
                composer.u(false)
                val pressInteraction = pressState as e0.W_2
                // Wraps the captured callback so that the press handler built below can reach its
                // latest value.
                val onPressState = e0.s_2.T(captured as (Any?) -> Any?, composer)
                composer.b0(-585649902)
                val pressChanged = composer.h(pressInteraction)
                val interactionSource = extra as L.m_2
                val changed = pressChanged or composer.h(interactionSource)
                var cachedEffect = composer.Q()
                // The effect lambda depends on both the press state and the interaction source, so
                // it is rebuilt when either changes.
                if (changed || cachedEffect == empty) {
                    cachedEffect = MultiLambda(7, pressInteraction, interactionSource)
                    composer.n0(cachedEffect)
                }
                val disposeEffect = cachedEffect as (Any?) -> Any?
                composer.u(false)
                // Registers the effect with interactionSource as its key, so a different source
                // makes it run again.
                e0.s_2.c(interactionSource, disposeEffect, composer)
                val base = q0.l_2.a
                val coroutineScope = scope as i7.e_2
                // Builds the returned modifier from the interaction source and a handler that
                // holds the coroutine scope, the press state, the source and the wrapped callback.
                val modifier = G0.E_2.a(base, interactionSource, o0_2(coroutineScope, pressInteraction, interactionSource, onPressState, null))
                composer.u(false)
                modifier
            }

            9 -> {
                val composer = second as e0.r_2
                composer.b0(759876635)
                composer.b0(-1589795249)
                composer.b0(-492369756)
                var cachedTarget = composer.Q()
                val empty = e0.m_2.a
                // The target state is made once from the captured function; later calls reuse it,
                // even when the captured value differs.
                if (cachedTarget == empty) {
                    cachedTarget = e0.s_2.E(captured as () -> Any?)
                    composer.n0(cachedTarget)
                }
                composer.u(false)
                val targetPosition = cachedTarget as Q0_2
                composer.b0(-492369756)
                var cachedAnimatable = composer.Q()
                if (cachedAnimatable == empty) {
                    // The animatable starts at the target's current value and uses W.x_2.c as its
                    // threshold. It is created only on the first call.
                    val initial = v0.c_2((targetPosition.value as v0.c_2).a)
                    val threshold = v0.c_2(W.x_2.c)
                    val converter = W.x_2.b
                    cachedAnimatable = H.d_2(initial, converter, threshold, 8)
                    composer.n0(cachedAnimatable)
                }
                composer.u(false)
                val animatable = cachedAnimatable as H.d_2
                // Started with Unit as its key, so it is launched once and not restarted on later
                // calls.
                e0.s_2.e(W.w_2(targetPosition, animatable, null), composer, Unit)
                val animationState = animatable.c
                composer.u(false)
                composer.b0(1714568984)
                val changed = composer.h(animationState)
                var cachedPosition = composer.Q()
                // The position lambda reads the animation state and is rebuilt only when that
                // state object changes.
                if (changed || cachedPosition == empty) {
                    cachedPosition = N.l_2(animationState, 4)
                    composer.n0(cachedPosition)
                }
                val position = cachedPosition as () -> Any?
                composer.u(false)
                // The extra function turns the position lambda into the modifier that this branch
                // returns.
                val modifier = (extra as (Any?) -> Any?)(position) as q0.o_2
                composer.u(false)
                modifier
            }

            10 -> {
                val composer = second as e0.r_2
                val changedFlags = (third as Number).toInt()
                if ((changedFlags and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val verticalAlignment = q0.b_2.k
                    // The row fills the full width, so the weighted text below takes whatever
                    // space the icon button leaves.
                    val rowModifier = androidx.compose.foundation.layout.c_2.e(q0.l_2.a, 1.0f)
                    // Row layout
                    composer.b0(693286680)
                    val measurePolicy = c0_2.a(M.j_2.a, verticalAlignment, composer)
                    composer.b0(-1323940314)
                    val compositeKeyHash = composer.P
                    val localMap: h0_2 = composer.q()
                    val factory = L0.j_2.b
                    val content = W_2.i(rowModifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(factory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setHash = L0.j_2.g
                    if (composer.O || composer.Q() != compositeKeyHash) {
                        Utils.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setHash)
                    }
                    Utils.startSkippableContent(0, content, x0_2(composer), composer, 2058660585)
                    val style = WidgetFont.labelStyle
                    val color = (composer.n(C0_2.a) as A0_2).w
                    // The weight is the constant 1.0f, so this check always passes and the
                    // exception is never thrown.
                    if (!(1.0f > 0.0)) {
                        val invalid = "invalid weight 1.0; must be greater than zero"
                        throw IllegalArgumentException(invalid)
                    }
                    val weight = F7.g_2.h(1.0f, Float.MAX_VALUE)
                    // The true flag is passed with the weight when the element is built.
                    val weightModifier = LayoutWeightElement(weight, true)
                    L4_2.b(captured as String, weightModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        style, composer, 0, 0, 65528)
                    composer.b0(-9761190)
                    val viewModel = extra as LocationFormViewModel
                    val changed = composer.h(viewModel)
                    var cached = composer.Q()
                    if (changed || cached == e0.m_2.a) {
                        // The click lambda holds viewModel and is rebuilt only when viewModel
                        // changes.
                        cached = U.q_2(viewModel, 6)
                        composer.n0(cached)
                    }
                    val onClick = cached as () -> Any?
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null, LocationFormIcons.actionIcon, composer, 805306368, 510)
                    // Closes the row groups opened above, and must stay paired with them.
                    Utils.endLayoutGroups(composer, false, true, false, false)
                }
                Unit
            }

            11 -> {
                val currentPassword = first as String
                val newPassword = second as String
                val confirmation = third as String
                (extra as e0.W_2).value = false
                val authViewModel = captured as AuthViewModel
                val language = SettingsRepository.defaultLanguage
                // Checks run in this order: mismatch, then length, then loading. With "abcdef" and
                // "abcdeg" the mismatch error is reported. With "abc" and "abc" the too-short
                // error is reported. Exactly six characters pass.
                if (newPassword != confirmation) {
                    authViewModel.passwordError.l(LocalizedStringsKt.localizedString(AccountSettingsKt.passwordMismatch, language))
                } else if (newPassword.length < 6) {
                    authViewModel.passwordError.l(LocalizedStringsKt.localizedString(AccountSettingsKt.passwordTooShort, language))
                } else if (!(authViewModel.isLoading.value as Boolean)) {
                    val currentUser = (authViewModel.repository.authSource.auth as FirebaseAuth).f_2
                    // A missing current user and a missing email both give null, and both report
                    // the missing-email error.
                    val email = if (currentUser != null) (currentUser as F5.d_2).b.e else null
                    if (email == null) {
                        authViewModel.generalError.l(LocalizedStringsKt.localizedString(StringResources.missingEmail, language))
                    } else {
                        // Starts the password change on the view model's scope with the email, the
                        // current password and the new password. The current password itself is
                        // not checked here.
                        d7.H_2.z(authViewModel.scope, null, null, ChangePasswordLambda(authViewModel, email, currentPassword, newPassword, null), 3)
                    }
                }
                Unit
            }

            12 -> {
                val rowScope = first as W3_2
                val composer = second as e0.r_2
                var changedFlags = (third as Number).toInt()
                // When the flags masked with 0xe are 0, bit 4 or bit 2 is added depending on
                // whether composer.h(rowScope) reports a change.
                if ((changedFlags and 0xe) == 0) {
                    changedFlags = changedFlags or (if (composer.h(rowScope)) 4 else 2)
                }
                if ((changedFlags and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    val tab = captured as String
                    // The first tab counts as selected for every tab value except "suggestions",
                    // including an empty string or an unknown value.
                    val notSuggestions = tab != "suggestions"
                    composer.b0(-1467547074)
                    val onTabSelected = extra as (Any?) -> Any?
                    val firstChanged = composer.h(onTabSelected)
                    var firstCached = composer.Q()
                    val empty = e0.m_2.a
                    if (firstChanged || firstCached == empty) {
                        firstCached = CallbackLambda(9, onTabSelected)
                        composer.n0(firstCached)
                    }
                    val selectFirst = firstCached as () -> Any?
                    composer.u(false)
                    val firstShape = E3_2.c(0, 2, composer)
                    val firstLabel = TabLabels.firstTabLabel
                    // Only the rowScope bits, the flags masked with 0xe, are passed on to each tab
                    // call.
                    val scopeFlags = changedFlags and 0xe
                    I3_2.a(rowScope, notSuggestions, selectFirst, firstShape, null, false, null, null, null, null, firstLabel, composer, scopeFlags, 6)
                    // Exactly one of the two tabs is selected, because this is the inverse of
                    // notSuggestions.
                    val suggestions = tab == "suggestions"
                    composer.b0(-1467539389)
                    val secondChanged = composer.h(onTabSelected)
                    var secondCached = composer.Q()
                    if (secondChanged || secondCached == empty) {
                        secondCached = CallbackLambda(10, onTabSelected)
                        composer.n0(secondCached)
                    }
                    val selectSuggestions = secondCached as () -> Any?
                    composer.u(false)
                    I3_2.a(rowScope, suggestions, selectSuggestions, E3_2.c(1, 2, composer), null, false, null, null, null, null, TabLabels.suggestionsTabLabel, composer, scopeFlags, 6)
                }
                Unit
            }

            13 -> {
                val innerTextField = first as (Any?, Any?) -> Any?
                val composer = second as e0.r_2
                var changedFlags = (third as Number).toInt()
                if ((changedFlags and 0xe) == 0) {
                    // When the flags masked with 0xe are 0, bit 4 or bit 2 is added from
                    // composer.j(innerTextField).
                    changedFlags = changedFlags or (if (composer.j(innerTextField)) 4 else 2)
                }
                if ((changedFlags and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    // Box layout
                    composer.b0(733328855)
                    val boxModifier = q0.l_2.a
                    val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val compositeKeyHash = composer.P
                    val localMap: h0_2 = composer.q()
                    val factory = L0.j_2.b
                    val content = W_2.i(boxModifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(factory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setHash = L0.j_2.g
                    if (composer.O || composer.Q() != compositeKeyHash) {
                        Utils.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setHash)
                    }
                    Utils.startSkippableContent(0, content, x0_2(composer), composer, 2058660585)
                    composer.b0(1564595587)
                    // Placeholder is shown only while the field is empty
                    if (((extra as e0.W_2).value as String).length == 0) {
                        val style = WidgetFont.placeholderStyle
                        val color = (composer.n(C0_2.a) as A0_2).s
                        L4_2.b(captured as String, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            style, composer, 0, 0, 65530)
                    }
                    composer.u(false)
                    // The inner field is drawn after the placeholder in the same box, so it is
                    // placed above it. The closing calls below must match the groups opened for
                    // the box.
                    innerTextField(composer, changedFlags and 0xe)
                    composer.u(false)
                    composer.u(true)
                    composer.u(false)
                    composer.u(false)
                }
                Unit
            }

            14 -> {
                val rowScope = first as m2.r_2
                val composer = second as e0.r_2
                val event = captured as EventInfo
                val title = event.title
                val titleColor = r2.h_2(WalletComponents.primaryTextColor)
                val titleSize = f1.n_2(y5.b_2.H(12))
                val titleStyle = q2.f(titleColor, titleSize, null, null, 124)
                // The event title is drawn in the primary colour at size 12, using the row scope's
                // modifier from rowScope.a().
                Q4.g_2.c(title, rowScope.a(), titleStyle, 1, composer, 3072, 0)
                // Puts a spacer of 6 between the title and the date.
                E0.c_2.g(D.a_2.Q(6), composer, 0)
                val startTime = event.startTime
                // With a null start time, no date label is drawn.
                if (startTime != null) {
                    val startMillis = startTime.toLong()
                    val now = System.currentTimeMillis()
                    val language = extra as Language
                    // Both the event time and the current time are turned into dates in the same
                    // system zone, so the comparison uses local calendar days.
                    val zoneId = ZoneId.systemDefault()
                    val date = Instant.ofEpochMilli(startMillis).atZone(zoneId).toLocalDate()
                    val today = Instant.ofEpochMilli(now).atZone(zoneId).toLocalDate()
                    // Today and tomorrow get localized words. All other dates, past ones included,
                    // show day.month without padding or year. For example, 5 March shows as "5.3".
                    val dateLabel = if (date == today) {
                        LocalizedStringsKt.localizedString(WidgetUi.today, language)
                    } else if (date == today.plusDays(1L)) {
                        LocalizedStringsKt.localizedString(WidgetUi.tomorrow, language)
                    } else {
                        "${date.dayOfMonth}.${date.monthValue}"
                    }
                    val dateColor = r2.h_2(WalletComponents.secondaryTextColor)
                    val dateSize = f1.n_2(y5.b_2.H(11))
                    Q4.g_2.c(dateLabel, null, q2.f(dateColor, dateSize, null, null, 124), 1, composer, 3072, 2)
                }
                Unit
            }

            15 -> {
                val composer = second as e0.r_2
                val message = (captured as LoadFailed).message
                val messageColor = r2.h_2(WalletComponents.primaryTextColor)
                // Weight 700 makes the message bold, and it is drawn in the primary colour.
                val bold = q2.b_2(700)
                val messageAlign = q2.c_2()
                Q4.g_2.c(message, null, q2.f(messageColor, null, bold, messageAlign, 106), 1, composer, 3072, 2)
                // Puts a spacer between the message and the hint.
                E0.c_2.g(D.a_2.D(e2.n_2.b, 4), composer, 0)
                val language = extra as Language
                // The hint is localized with the captured language and drawn smaller, in the
                // secondary colour.
                val hint = LocalizedStringsKt.localizedString(WidgetUi.errorHint, language)
                val hintColor = r2.h_2(WalletComponents.secondaryTextColor)
                val hintSize = f1.n_2(y5.b_2.H(12))
                val hintAlign = q2.c_2()
                Q4.g_2.c(hint, null, q2.f(hintColor, hintSize, null, hintAlign, 108), 2, composer, 3072, 2)
                Unit
            }

            else -> {
                // Here first is a span style and second and third are the start and end offsets of
                // the span.
                val spanStyle = first as T0.x_2
                val start = (second as Number).toInt()
                val end = (third as Number).toInt()
                val fontFamily = spanStyle.f
                // Missing style values fall back to defaults: weight Y0.k.c, style 0 and synthesis
                // 1, so the resolver always gets four non-null inputs.
                val weight = spanStyle.c ?: Y0.k.c
                val fontStyle = spanStyle.d?.a ?: 0
                val styleHolder = Y0.i_2(fontStyle)
                val synthesis = spanStyle.e?.a ?: 1
                val synthesisHolder = Y0.j_2(synthesis)
                // The extra resolver turns family, weight, style and synthesis into a Typeface,
                // and the cast fails if it returns anything else.
                val typeface = (extra as (Any?, Any?, Any?, Any?) -> Any?)(fontFamily, weight, styleHolder, synthesisHolder) as Typeface
                val typefaceSpan = W0.b_2(typeface, 1)
                (captured as Spannable).setSpan(typefaceSpan, start, end, 33)
                Unit
            }
        }
    }
}
