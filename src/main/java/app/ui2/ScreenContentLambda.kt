/*
 * Draws and builds the UI pieces for many screens from one three-argument function object,
 * choosing the piece by the integer kind and reading its captured values from first to fourth.
 * Each call to invoke casts p1 to the scope its branch expects, p2 to the composer and p3 to the
 * changed-bits integer. Most branches can skip their body when those bits allow it. Click handlers
 * and layout objects are kept across passes through the composer and rebuilt only when an input
 * check fires. Kind 5 returns a modifier. Every other kind returns Unit, and any kind outside 0 to
 * 12 falls through to the layout-direction branch.
 */
package app.ui2

import C3.ScreenLabelLambda
import I3.ItemLabelLambda
import J3.AuthSession
import J3.SessionViewModel
import M0.ItemCheckboxLambda
import M0.j0_2
import P3.ItemCallbackBinding
import P5.v0_2
import Q3.ExpenseActionLambda
import U.u0_2
import W3.LocationFormViewModel
import Y3.AppStateStore
import Y3.MainViewModel
import androidx.compose.foundation.layout.LayoutWeightElement
import b0.A0_2
import b0.C0_2
import b0.L4_2
import b0.O2_2
import b0.V2_2
import b0.X1_2
import b0.t0_2
import b0.y1_2
import com.elroria.app.data.Group
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item
import com.elroria.app.data.User
import e0.Q0_2
import e0.x0_2
import kotlin.jvm.internal.Lambda

/**
 * Composable bodies taking three arguments; [kind] selects the body and
 * [first] to [fourth] hold the values it captured.
 */
class ScreenContentLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

    /**
     * Builds the kind 3 menu. first holds the primary action, second the item, third the secondary
     * action and fourth the menu-expanded state, which is the order that branch casts them in.
     */
    constructor(
        primaryAction: ItemCallbackBinding,
        item: Item,
        title: String,
        secondaryAction: ItemCallbackBinding,
        menuExpanded: e0.W_2
    ) : this(primaryAction, item, secondaryAction, menuExpanded, 3)

    /**
     * Sends control to one branch by kind. A value of the wrong runtime type in first to fourth,
     * or in p1 and p2, fails with ClassCastException at the cast in that branch, not at
     * construction.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Starts as q0.l_2.a and is never reassigned except in kind 5. The layout branches (6, 7
        // and the nested rows) use it as the base for their own modifiers.
        var baseModifier: q0.o_2 = q0.l_2.a
        // Sentinel compared by identity (===) against values read with Q. A match means nothing
        // has been stored yet, so the branch creates the object and passes it to n0.
        val empty = e0.m_2.a
        // Kinds 0 to 12 have their own branches. Any other value, including negatives and 13 and
        // above, runs the else branch.
        when (kind) {
            // Runs a transition body. It records the scope's a under key second in the transition
            // scope's map, then calls the four-argument content from fourth with a content scope
            // that is created once and then reused.
            0 -> {
                val scope = p1 as C_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                // Sets the scope bits only when the caller left them unset. For example, changed =
                // 0 and h(scope) false gives dirty = 2; changed = 0 and h true gives 4; changed =
                // 6 stays 6.
                val dirty = if ((changed and 0xe) == 0) changed or (if (composer.h(scope)) 4 else 2) else changed
                // Masking with 0x5b keeps the scope bits plus bits 0x10 and 0x40. With dirty = 18
                // the mask gives exactly 18 and V is taken when H is true. With dirty = 20 the
                // mask gives 20, so the body runs.
                if ((dirty and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    val visibleStates = third as o0.s_2
                    val transitionScope = first as t_2
                    e0.s_2.c(scope, i_2(visibleStates, second, transitionScope, 0), composer)
                    // The map in transitionScope.d is written on every pass that is not skipped,
                    // so the entry for key second always holds the latest scope value.
                    val sizeMap = transitionScope.d
                    sizeMap.put(second, (scope as D_2).a)
                    composer.b0(-492369756)
                    var contentScope = composer.Q()
                    // The content scope is built only on the first pass. After that it is reused
                    // as is, because there is no input check that would rebuild it.
                    if (contentScope === empty) {
                        contentScope = p_2()
                        composer.n0(contentScope)
                    }
                    composer.u(false)
                    // The content gets 0 as its changed bits, so it cannot use the bits this
                    // branch received to skip its own work.
                    val content = fourth as Function4<Any?, Any?, Any?, Any?, Any?>
                    content.invoke(contentScope as p_2, second, composer, 0)
                }
            }
            // Draws one selectable list entry for key first against the selected key second. When
            // fourth is not null, an extra box is laid over the entry to receive long clicks.
            1 -> {
                p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                // 0x51 masks bits 0x01, 0x10 and 0x40. Only changed values whose masked result is
                // exactly 16 can take the V path. For example, 16 can and 17 cannot, because the
                // mask of 17 is 17.
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val selectedKey = second as String
                    val key = first as String
                    // Plain string equality, so case matters: "A" and "a" are different keys.
                    val isSelected = key == selectedKey
                    composer.b0(1922235955)
                    val onSelect = third as (Any?) -> Unit
                    // Uses a non-short-circuit or, so all three h calls run on every pass. If any
                    // returns true, the stored click lambda is replaced.
                    val invalid = composer.h(onSelect) or composer.i(isSelected) or composer.h(key)
                    var rememberedClick = composer.Q()
                    // A new lambda is built when the selection callback, the selected flag or the
                    // key changes. A stale lambda would otherwise keep reporting the old key or
                    // the old selected state.
                    if (invalid || rememberedClick === empty) {
                        rememberedClick = ItemCheckboxLambda(onSelect, key, isSelected)
                        composer.n0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    val remembered = S2.a_2.f(composer, false, 1922254348)
                    // The interaction source goes through S2.a_2.f and is created with C2.a_2.g
                    // only when that returns the sentinel. The same source is passed to the entry
                    // and to the long-click overlay.
                    val interactionSource = (if (remembered === empty) C2.a_2.g(composer) else remembered) as L.m_2
                    composer.u(false)
                    composer.b0(733328855)
                    val boxPolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val boxContent = J0.W_2.i(baseModifier)
                    // If the composer's a is not an e0.e_2, e0.s_2.J is called and the pass ends
                    // with NullPointerException. The same guard appears before each node that is
                    // created below.
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    // When O is true, the node is created from the factory; otherwise q0 is
                    // called. Policy and locals are then set through e0.s_2.X on both paths.
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, boxPolicy)
                    e0.s_2.X(L0.j_2.e, composer, boxLocals)
                    val setHash = L0.j_2.g
                    // Writes the hash through C2.a_2.r when O is true or the stored value differs
                    // from P. If they match on a later pass, the write is skipped.
                    if (composer.O || composer.Q() != boxHash) {
                        C2.a_2.r(boxHash, composer, boxHash, setHash)
                    }
                    C2.a_2.s(0, boxContent, x0_2(composer), composer, 2058660585)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    // The icon is passed only when the entry is selected. Unselected entries get
                    // null.
                    val selectedIcon = if (isSelected) O3.y_2.a else null
                    t0_2.c(
                        isSelected, onClick, m0.f.b(composer, 773575589, ScreenLabelLambda(key, 4)), null, false,
                        selectedIcon, null, null, null, null, null, interactionSource, composer, 384, 48, 2008
                    )
                    composer.b0(450518681)
                    // The overlay shares the interaction source and onClick with the entry. It is
                    // added only when a long-click action exists, so with a null fourth the entry
                    // takes only plain clicks.
                    val onLongClick = fourth as (() -> Unit)?
                    if (onLongClick != null) {
                        M.o_2.a(
                            R0.m_2.a(
                                androidx.compose.foundation.a_2.f(
                                    boxScope.b(), interactionSource, null, true, null, null, null,
                                    onLongClick, null, onClick
                                ),
                                O3.m_2.m
                            ),
                            composer, 0
                        )
                    }
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                }
            }
            // Sets up a slot layout. It makes a content factory and a layout state once,
            // optionally links them to first, caches a measure policy built from third, and lays
            // out with second as the modifier.
            2 -> {
                val stateHolder = p1 as n0.c_2
                val composer = p2 as e0.r_2
                (p3 as Number).toInt()
                composer.b0(-492369756)
                var rememberedFactory = composer.Q()
                // Built on the first pass only. fourth is read just then, so if fourth is swapped
                // for a different state object later, the factory does not change.
                if (rememberedFactory === empty) {
                    val providerState = fourth as e0.W_2
                    val provider = N.l_2(providerState, 2)
                    rememberedFactory = P.u_2(stateHolder, provider)
                    composer.n0(rememberedFactory)
                }
                composer.u(false)
                val contentFactory = rememberedFactory as P.u_2
                composer.b0(-492369756)
                var rememberedLayoutState = composer.Q()
                // The layout state depends on the factory built above and is also created once.
                // Both objects stay the same for as long as the stored slots survive.
                if (rememberedLayoutState === empty) {
                    val slotPolicy = b3.c_2(contentFactory)
                    rememberedLayoutState = J0.Z(slotPolicy)
                    composer.n0(rememberedLayoutState)
                }
                composer.u(false)
                val layoutState = rememberedLayoutState as J0.Z
                composer.b0(-1523807258)
                // When first is null, the F7.v_2.d call is skipped, but the group is still opened
                // and closed with b0 and u.
                val optionalState = first as D4.i_2?
                if (optionalState != null) {
                    F7.v_2.d(optionalState, contentFactory, layoutState, composer, 576)
                }
                composer.u(false)
                composer.b0(511388516)
                val factoryChanged = composer.h(contentFactory)
                // The measure lambda from third is combined with the factory in C3.Q_2. It is
                // rebuilt when h reports true for either one.
                val measure = third as (Any?, Any?) -> Any?
                val invalid = factoryChanged or composer.h(measure)
                var rememberedMeasure = composer.Q()
                if (invalid || rememberedMeasure === empty) {
                    rememberedMeasure = C3.Q_2(14, contentFactory, measure)
                    composer.n0(rememberedMeasure)
                }
                composer.u(false)
                val measurePolicy = rememberedMeasure as (Any?, Any?) -> Any?
                J0.W_2.b(layoutState, second as q0.o_2, measurePolicy, composer, 8)
            }
            // Draws an item menu. The first entry is always shown, and the second appears only for
            // items that pass the two E0.c_2 checks. Both click handlers also receive the
            // menu-expanded state from fourth.
            3 -> {
                p1 as M.u_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val firstLabel = P3.k.k
                    composer.b0(253824819)
                    val firstAction = first as () -> Unit
                    val firstChanged = composer.h(firstAction)
                    var rememberedFirst = composer.Q()
                    val menuExpanded = fourth as e0.W_2
                    // The click wrapper is rebuilt only when h on the first action returns true.
                    // menuExpanded is not part of the check, because it is read from the same
                    // field on every pass.
                    if (firstChanged || rememberedFirst === empty) {
                        rememberedFirst = O3.C_2(firstAction as ItemCallbackBinding, menuExpanded, 4)
                        composer.n0(rememberedFirst)
                    }
                    val onFirstClick = rememberedFirst as () -> Unit
                    composer.u(false)
                    y1_2.d(firstLabel, onFirstClick, null, null, null, false, null, null, null, composer, 6, 508)
                    val item = second as Item
                    // The second entry needs C true and D false. For example, an item with C true
                    // and D true shows only the first entry.
                    if (E0.c_2.C(item) && !E0.c_2.D(item)) {
                        val secondLabel = P3.k.l
                        composer.b0(253832499)
                        val secondAction = third as () -> Unit
                        val secondChanged = composer.h(secondAction)
                        var rememberedSecond = composer.Q()
                        if (secondChanged || rememberedSecond === empty) {
                            rememberedSecond = O3.C_2(secondAction as ItemCallbackBinding, menuExpanded, 5)
                            composer.n0(rememberedSecond)
                        }
                        val onSecondClick = rememberedSecond as () -> Unit
                        composer.u(false)
                        y1_2.d(secondLabel, onSecondClick, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
            }
            // Chooses one of two menu entries by the member's role. Each handler gets the action
            // from second or third together with the menu-expanded state from fourth.
            4 -> {
                p1 as M.u_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Exact, case-sensitive match on "admin". A role of "Admin" or null counts as
                    // not admin and shows the third action's entry.
                    val isAdmin = (first as GroupMember).role == "admin"
                    val menuExpanded = fourth as e0.W_2
                    // Each path opens its own group with a different key, so switching role swaps
                    // the group instead of reusing the other path's stored click lambda.
                    if (isAdmin) {
                        composer.b0(964493378)
                        val label = R3.f.h
                        composer.b0(-1631452560)
                        val action = second as () -> Unit
                        val actionChanged = composer.h(action)
                        var rememberedClick = composer.Q()
                        if (actionChanged || rememberedClick === empty) {
                            rememberedClick = O3.C_2(action as R3.K_2, menuExpanded, 8)
                            composer.n0(rememberedClick)
                        }
                        val onClick = rememberedClick as () -> Unit
                        composer.u(false)
                        y1_2.d(label, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                        composer.u(false)
                    } else {
                        composer.b0(964642240)
                        val label = R3.f.i
                        composer.b0(-1631447727)
                        val action = third as () -> Unit
                        val actionChanged = composer.h(action)
                        var rememberedClick = composer.Q()
                        if (actionChanged || rememberedClick === empty) {
                            rememberedClick = O3.C_2(action as R3.K_2, menuExpanded, 9)
                            composer.n0(rememberedClick)
                        }
                        val onClick = rememberedClick as () -> Unit
                        composer.u(false)
                        y1_2.d(label, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                        composer.u(false)
                    }
                }
            }
            // Returns a modifier. It keeps an animated value that starts at 1.0f, and when the
            // state reports b and the text value has a usable selection with a specified fill, it
            // draws over p1 with that value.
            5 -> {
                val modifier = p1 as q0.o_2
                val composer = p2 as e0.r_2
                (p3 as Number).toInt()
                // H.k.b opens the groups and reads the stored value. The animated value is created
                // only on the first pass, so it keeps its progress on later passes.
                var rememberedValue = H.k.b(1634330012, -492369756, composer)
                if (rememberedValue === empty) {
                    rememberedValue = H.e_2.a(1.0f)
                    composer.n0(rememberedValue)
                }
                composer.u(false)
                val animatedValue = rememberedValue as H.d_2
                val fill = first as w0.n_2
                // The fill counts as specified unless it is a w0.M_2 whose a equals w0.r_2.h. Any
                // other fill type counts as specified.
                val isSpecified = !(fill is w0.M_2 && fill.a == w0.r_2.h)
                val state = second as u0_2
                if (state.b()) {
                    val value = third as Z0.v_2
                    // Both the T0.B_2.b check on the selection and the fill check must pass.
                    // Failing either one leaves baseModifier unchanged.
                    if (T0.B_2.b(value.b) && isSpecified) {
                        val selection = value.b
                        val range = T0.B_2(selection)
                        val effect = U.g0_2(animatedValue, null)
                        // Sends the animated value's effect with the value's a_3 and the selection
                        // range to e0.s_2.f. This happens only on passes where the conditions
                        // above hold.
                        e0.s_2.f(value.a_3, range, effect, composer)
                        val mapping = fourth as Z0.o_2
                        baseModifier = androidx.compose.ui.draw.a_2.c(
                            modifier,
                            K3.A_2(animatedValue, mapping, value, state, fill, 4)
                        )
                    }
                }
                composer.u(false)
                // Returns q0.l_2.a, not p1, whenever the state or selection checks fail. p1 is
                // wrapped only on the success path.
                return baseModifier
            }
            // Builds a full-width column with one clickable row per option in T3.F_2.a. A row
            // shows a leading icon, the title and optional subtitle, and a check when its title
            // equals the selected value. It ends with an extra row when first holds a Group.
            6 -> {
                p1 as C_2
                val composer = p2 as e0.r_2
                (p3 as Number).toInt()
                val columnModifier = androidx.compose.foundation.layout.c_2.e(baseModifier, 1.0f)
                composer.b0(-483455358)
                val verticalArrangement = M.j_2.c
                val horizontalAlignment = q0.b_2.m
                val columnPolicy = M.t_2.a(verticalArrangement, horizontalAlignment, composer)
                composer.b0(-1323940314)
                val columnHash = composer.P
                val columnLocals = composer.q()
                val nodeFactory = L0.j_2.b
                val columnContent = J0.W_2.i(columnModifier)
                // The applier check runs once here, and its result is reused for each nested row
                // and text column. A bad applier therefore fails at the column, before any row is
                // built.
                val validApplier = composer.a is e0.e_2
                if (!validApplier) {
                    e0.s_2.J()
                    throw NullPointerException()
                }
                composer.e0()
                if (composer.O) {
                    composer.p(nodeFactory)
                } else {
                    composer.q0()
                }
                e0.s_2.X(L0.j_2.f, composer, columnPolicy)
                e0.s_2.X(L0.j_2.e, composer, columnLocals)
                val setHash = L0.j_2.g
                if (composer.O || composer.Q() != columnHash) {
                    C2.a_2.r(columnHash, composer, columnHash, setHash)
                }
                C2.a_2.s(0, columnContent, x0_2(composer), composer, 2058660585)
                composer.b0(-1000623304)
                // The options are walked in iteration order, and each option produces exactly one
                // row. An empty collection leaves only the optional Group row.
                val options = (T3.F_2.a as Iterable<*>).iterator()
                val rowAlignment = q0.b_2.k
                while (options.hasNext()) {
                    val option = options.next() as T3.G_2
                    val title = D3.p_2.a(option.a, composer)
                    composer.b0(-1000621264)
                    val subtitleRes = option.b
                    // A null b on the option means there is no subtitle. In that case the subtitle
                    // Text below is skipped and the remembered click receives null.
                    val subtitle = if (subtitleRes == null) {
                        null
                    } else {
                        D3.p_2.a(subtitleRes, composer)
                    }
                    composer.u(false)
                    val rowBase = androidx.compose.foundation.layout.c_2.e(baseModifier, 1.0f)
                    composer.b0(9019794)
                    // The click lambda is rebuilt when the resolved title or subtitle changes. The
                    // selected and dialog states are captured only when it is built.
                    val invalid = composer.h(title) or composer.h(subtitle)
                    var rememberedClick = composer.Q()
                    val selected: Q0_2 = second as e0.W_2
                    if (invalid || rememberedClick === empty) {
                        val dialogState = third as e0.W_2
                        rememberedClick = H.O_2(title, subtitle, selected, dialogState, 8)
                        composer.n0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.u(false)
                    // The click modifier wraps the full-width base, and C3.P_2.c is then applied
                    // to the result through a_2.m. Taps on any part of the padded row fire
                    // onClick.
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(
                        androidx.compose.foundation.a_2.e(7, onClick, rowBase, false), 0.0f, C3.P_2.c, 1
                    )
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(M.j_2.a, rowAlignment, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.q()
                    val rowFactory = L0.j_2.b
                    val rowContent = J0.W_2.i(rowModifier)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(rowFactory)
                    } else {
                        composer.q0()
                    }
                    val setPolicy = L0.j_2.f
                    e0.s_2.X(setPolicy, composer, rowPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, rowLocals)
                    val setRowHash = L0.j_2.g
                    if (composer.O || composer.Q() != rowHash) {
                        C2.a_2.r(rowHash, composer, rowHash, setRowHash)
                    }
                    // Rows call the content lambda directly and then open group 2058660585.
                    // Columns go through C2.a_2.s, which receives the same key as an argument.
                    rowContent.c(x0_2(composer), composer, 0)
                    composer.b0(2058660585)
                    val leadingIcon = v0_2.w()
                    val leadingTint = C3.K_2.c
                    val iconSize = 16f
                    X1_2.a(
                        leadingIcon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, iconSize),
                        leadingTint, composer, 432, 0
                    )
                    // C7.a_2.d is called with a base modifier sized by C3.P_2.d. This sits between
                    // the leading icon and the text column.
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.q(baseModifier, C3.P_2.d))
                    if (!(1.0f > 0.0)) {
                        val message = "invalid weight 1.0; must be greater than zero".toString()
                        throw IllegalArgumentException(message)
                    }
                    val weight = F7.g_2.h(1.0f, Float.MAX_VALUE)
                    val weightElement = LayoutWeightElement(weight, true)
                    composer.b0(-483455358)
                    val textPolicy = M.t_2.a(M.j_2.c, horizontalAlignment, composer)
                    composer.b0(-1323940314)
                    val textHash = composer.P
                    val textLocals = composer.q()
                    val textContent = J0.W_2.i(weightElement)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(rowFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setPolicy, composer, textPolicy)
                    e0.s_2.X(setLocals, composer, textLocals)
                    if (composer.O || composer.Q() != textHash) {
                        C2.a_2.r(textHash, composer, textHash, setRowHash)
                    }
                    C2.a_2.s(0, textContent, x0_2(composer), composer, 2058660585)
                    L4_2.b(
                        title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, C3.M_2.d,
                        composer, 0, 0, 65534
                    )
                    composer.b0(211642259)
                    // The subtitle takes its color from color field s of the value read through
                    // C0_2.a. The title uses the text defaults.
                    if (subtitle != null) {
                        val subtitleStyle = C3.M_2.h
                        L4_2.b(
                            subtitle, null, (composer.n(C0_2.a) as A0_2).s, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, subtitleStyle, composer, 0, 0, 65530
                        )
                    }
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                    composer.b0(-2009559820)
                    // Compares the selected value, read as a nullable String, with the resolved
                    // title. A null selection therefore never shows a check, since the title comes
                    // from D3.p_2.a.
                    if ((selected.value as String?) == title) {
                        val checkIcon = v0_2.u()
                        val checkTint = (composer.n(C0_2.a) as A0_2).a
                        X1_2.a(
                            checkIcon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, iconSize),
                            checkTint, composer, 432, 0
                        )
                    }
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                }
                composer.u(false)
                composer.b0(-1000575559)
                // The extra row appears only when first is a non-null Group. Its click lambda is
                // built once from the dialog state in fourth and has no input check.
                if ((first as Group?) != null) {
                    val rowBase = androidx.compose.foundation.layout.c_2.e(baseModifier, 1.0f)
                    composer.b0(-1000567646)
                    var rememberedClick = composer.Q()
                    if (rememberedClick === empty) {
                        val dialogState = fourth as e0.W_2
                        rememberedClick = U3.J_2(dialogState, 12)
                        composer.n0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.u(false)
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(
                        androidx.compose.foundation.a_2.e(7, onClick, rowBase, false), 0.0f, C3.P_2.c, 1
                    )
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(M.j_2.a, rowAlignment, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.q()
                    val rowFactory = L0.j_2.b
                    val rowContent = J0.W_2.i(rowModifier)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(rowFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, rowPolicy)
                    e0.s_2.X(L0.j_2.e, composer, rowLocals)
                    val setRowHash = L0.j_2.g
                    if (composer.O || composer.Q() != rowHash) {
                        C2.a_2.r(rowHash, composer, rowHash, setRowHash)
                    }
                    rowContent.c(x0_2(composer), composer, 0)
                    composer.b0(2058660585)
                    val icon = android.support.v4.media.session.b_2.r()
                    val localColors = C0_2.a
                    val tint = (composer.n(localColors) as A0_2).a
                    X1_2.a(icon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, 16f), tint, composer, 432, 0)
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.q(baseModifier, C3.P_2.d))
                    val label = D3.p_2.a(D3.q_2.e1, composer)
                    val labelStyle = C3.M_2.d
                    L4_2.b(
                        label, null, (composer.n(localColors) as A0_2).a, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, labelStyle, composer, 0, 0, 65530
                    )
                    // Closes the extra row with different flags from the per-option rows at 451,
                    // which close their own text column and row together.
                    C2.a_2.u(composer, false, true, false, false)
                }
                C2.a_2.u(composer, false, false, true, false)
                composer.u(false)
            }
            // Centers a progress box that compares the view model's entry count with the member
            // list read from third. Tapping it runs a handler built from the store in second and
            // the dialog state in fourth.
            7 -> {
                p1 as O.n_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val boxModifier = androidx.compose.foundation.layout.c_2.e(baseModifier, 1.0f)
                    val contentAlignment = q0.b_2.e
                    composer.b0(733328855)
                    val boxPolicy = M.o_2.c(contentAlignment, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val boxContent = J0.W_2.i(boxModifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, boxPolicy)
                    e0.s_2.X(L0.j_2.e, composer, boxLocals)
                    val setHash = L0.j_2.g
                    if (composer.O || composer.Q() != boxHash) {
                        C2.a_2.r(boxHash, composer, boxHash, setHash)
                    }
                    C2.a_2.s(0, boxContent, x0_2(composer), composer, 2058660585)
                    val spacing = W3.O_2.a
                    val members = (third as Q0_2).value as List<*>
                    val viewModel = first as LocationFormViewModel
                    val entryCount = viewModel.c().size
                    // The total is at least 1 and at least both counts. For example, 3 members and
                    // 0 entries give 3, 2 members and 5 entries give 5, and 0 and 0 give 1. This
                    // stops the total from being zero.
                    val total = Math.max(members.size, Math.max(entryCount, 1))
                    val filled = viewModel.c().size
                    composer.b0(-946030393)
                    val store = second as AppStateStore
                    val storeChanged = composer.h(store)
                    var rememberedClick = composer.Q()
                    // The click lambda is rebuilt only when h on the store returns true. The
                    // dialog state is captured at build time.
                    if (storeChanged || rememberedClick === empty) {
                        val dialogState = fourth as e0.W_2
                        rememberedClick = M3.f(store, dialogState, 6)
                        composer.n0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.u(false)
                    // filled is the entry count. Since total is never smaller, filled ranges from
                    // 0 up to total.
                    W3.b0_2.b(total, filled, onClick, null, composer, 0)
                    C2.a_2.u(composer, false, true, false, false)
                }
            }
            // Adds one menu entry per (option, label) pair in first. Each entry's text and
            // trailing content also receive the current value in second, and its click gets the
            // option, the callback in third and the menu state in fourth.
            8 -> {
                p1 as M.u_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // An empty list draws no entries. The pairs are drawn in list order, and label
                    // must be a String or the cast fails.
                    for (entry in first as List<Pair<*, *>>) {
                        val option = entry.first
                        val label = entry.second as String
                        val text = m0.f.b(composer, 245819644, ItemLabelLambda(label, option, second, 16))
                        val onSelect = third as (Any?) -> Unit
                        val menuExpanded = fourth as e0.W_2
                        // A new K1.f click object is made on every pass with no stored copy. The
                        // two m0.f.b calls take fixed keys plus the option and the value from
                        // second.
                        y1_2.d(
                            text, K1.f(onSelect, option, menuExpanded, 26), null, null,
                            m0.f.b(composer, -1863577088, C3.Q_2(22, option, second)), false, null, null, null,
                            composer, 24582, 492
                        )
                    }
                }
            }
            // Draws an account menu. It starts with an entry built from the user in fourth, then a
            // y1_2.f call, then an entry whose click combines the first and second actions, and
            // ends with the action in third.
            9 -> {
                p1 as M.u_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val user = fourth as User
                    // The header entry's click is the shared Y3.m_2.k, so its behavior does not
                    // depend on the captured values.
                    y1_2.d(
                        m0.f.b(composer, 1995318798, g_2(user, 18)), Y3.m_2.k, null, null, null, false, null, null,
                        null, composer, 196662, 476
                    )
                    y1_2.f(null, 0.0f, 0L, composer, 0, 7)
                    val label = Y3.g_2.i
                    composer.b0(-1888270415)
                    val firstAction = first as () -> Unit
                    val firstChanged = composer.h(firstAction)
                    val secondAction = second as () -> Unit
                    val invalid = firstChanged or composer.h(secondAction)
                    var rememberedClick = composer.Q()
                    // Rebuilt when h reports true for either action. Both must cast to Y3.K_2 at
                    // build time.
                    if (invalid || rememberedClick === empty) {
                        rememberedClick = Y3.L_2(firstAction as Y3.K_2, secondAction as Y3.K_2, 2)
                        composer.n0(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.u(false)
                    y1_2.d(label, onClick, null, Y3.g_2.j, null, false, null, null, null, composer, 3078, 500)
                    val lastLabel = Y3.g_2.k
                    val lastIcon = Y3.g_2.l
                    // The last entry passes third straight through without a stored wrapper, so it
                    // uses whatever action is in third on each pass.
                    y1_2.d(lastLabel, third as () -> Unit, null, lastIcon, null, false, null, null, null, composer, 3078, 500)
                }
            }
            // Picks the page body by the ordinal of p1. Ordinals 0 to 2 show fixed content, 3 and
            // 4 need the MainViewModel in first, and any higher ordinal opens and closes an empty
            // group.
            10 -> {
                val page = p1 as B3.L_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                val dirty = if ((changed and 0xe) == 0) changed or (if (composer.h(page)) 4 else 2) else changed
                if ((dirty and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    // Each ordinal opens a group with its own key, so the stored values of one
                    // page are not reused when another page is shown.
                    when (val ordinal = page.ordinal) {
                        0 -> {
                            composer.b0(-280012295)
                            E0.c_2.j(Y3.i_2.a, composer, 6)
                            composer.u(false)
                        }
                        1 -> {
                            composer.b0(-280009506)
                            L3.F_2.c(0, composer)
                            composer.u(false)
                        }
                        2 -> {
                            composer.b0(-280007549)
                            L3.F_2.k(0, composer)
                            composer.u(false)
                        }
                        else -> {
                            // first is cast before the inner branch for every ordinal of 3 or
                            // more, including the empty branch. A non-MainViewModel value fails
                            // there even when the page draws nothing.
                            val viewModel = first as MainViewModel
                            when (ordinal) {
                                3 -> {
                                    composer.b0(-280005429)
                                    val sessionViewModel = fourth as SessionViewModel
                                    F7.d_2.h(viewModel, U.q_2(sessionViewModel, 9), composer, 8)
                                    composer.u(false)
                                }
                                4 -> {
                                    composer.b0(-279999020)
                                    val session = second as AuthSession?
                                    val resources = if (session != null) third as D3.l_2? else null
                                    // Needs both a session and resources. third is read only when
                                    // the session is not null. If either is missing, the same
                                    // L3.F_2.c content as ordinal 1 is shown.
                                    if (session != null && resources != null) {
                                        composer.b0(-89999376)
                                        S3.G_2.d(session, viewModel.b, resources, composer, 584)
                                        composer.u(false)
                                    } else {
                                        composer.b0(-89865890)
                                        L3.F_2.c(0, composer)
                                        composer.u(false)
                                    }
                                    composer.u(false)
                                }
                                else -> {
                                    composer.b0(-89737519)
                                    composer.u(false)
                                }
                            }
                        }
                    }
                }
            }
            // Draws one bar item per destination in first, marking as selected the item that is
            // the same object as second. Each item's click passes its destination to the callback
            // in third.
            11 -> {
                val rowScope = p1 as M.d0_2
                val composer = p2 as e0.r_2
                var changed = (p3 as Number).toInt()
                if ((changed and 0xe) == 0) {
                    changed = changed or (if (composer.h(rowScope)) 4 else 2)
                }
                if ((changed and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    for (destination in first as List<J3.a_2>) {
                        // Identity (===) is used, not equals. An equal but separate destination
                        // object is not marked selected, and a null second marks none.
                        val isSelected = destination === (second as J3.a_2?)
                        composer.b0(442124097)
                        val onSelect = third as (Any?) -> Unit
                        val invalid = composer.h(onSelect) or composer.h(destination)
                        var rememberedClick = composer.Q()
                        if (invalid || rememberedClick === empty) {
                            rememberedClick = ExpenseActionLambda(23, onSelect, destination)
                            composer.n0(rememberedClick)
                        }
                        val onClick = rememberedClick as () -> Unit
                        composer.u(false)
                        // Forwards the row-scope bits of changed and ORs in the fixed bits
                        // 0x180c00. For example, bits 0x4 give 0x180c04. fourth must be an O2_2
                        // for every item.
                        V2_2.b(
                            rowScope, isSelected, onClick, m0.f.b(composer, 986912427, g_2(destination, 19)), null,
                            false, m0.f.b(composer, -41739000, L3.Q_2(destination, isSelected, 3)), false,
                            fourth as O2_2, null, composer, (changed and 0xe) or 0x180c00
                        )
                    }
                }
            }
            // Shows a list body built from the query text in the state held by second, the list in
            // first, and an action built from the scope in third and the resources in fourth.
            12 -> {
                p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val query = (second as Q0_2).value as String
                    val scope = third as d7.F_2
                    val resources = fourth as D3.l_2
                    // S3.A_2 is created on every pass that is not skipped, with no stored copy, so
                    // the callee receives a new action object each time.
                    val onAction = S3.A_2(scope, resources, 3)
                    Z3.Z.Y(query, first as List<*>, onAction, composer, 64)
                }
            }
            else -> {
                // Handles every kind not matched above. It provides left-to-right direction
                // through j0_2.k to a content lambda that captures the select handler, entries,
                // resources and menu state.
                p1 as M.u_2
                val composer = p2 as e0.r_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Fixes the direction to Ltr for the content inside, whatever the surrounding
                    // direction is.
                    val layoutDirection = j0_2.k.a(f1.l_2.Ltr)
                    val menuExpanded = fourth as e0.W_2
                    val onSelect = first as S3.A_2
                    val entries = second as List<*>
                    val resources = third as D3.a_2
                    e0.s_2.a(
                        layoutDirection,
                        m0.f.b(composer, 1428264906, K_2(onSelect, entries, resources, menuExpanded, 17)),
                        composer, 48
                    )
                }
            }
        }
        // Every branch except kind 5 reaches this line and returns Unit.
        return Unit
    }
}
