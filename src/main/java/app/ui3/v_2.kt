/*
 * Builds one of three composable results from seven generic fields, with kind fixed by the
 * constructor used. Kind 0 makes a modifier from click labels, a role and three callbacks, using a
 * remembered interaction source. Kind 1 extends an item's incoming modifier with a position
 * callback, a layer block and a gesture handler that share one remembered offset state. Kind 2
 * builds a padded, inset layout node showing either a group's entries or a tab's sheet screen.
 * Field names fit only some kinds, so each field must hold the type its kind casts it to.
 */
package app.ui3

import app.home.AuthStateKeys
import app.home.HomeStateHolder
import app.home.SheetRegistry
import app.repository.Tab
import app.selection.GestureHandler
import app.selection.PositionCallback
import app.selection.SelectedEntry
import app.ui.items.SelectionState
import app.ui.LayerLambda
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import e0.Q0_2
import kotlin.jvm.internal.Lambda

class v_2 : Lambda<Any?>, Function3<Any?, e0.r_2, Int, Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val flag: Boolean

    @JvmField
    val group: Any?

    @JvmField
    val item: Any?

    @JvmField
    val state: Any?

    @JvmField
    val tabsState: Any?

    @JvmField
    val groupsState: Any?

    @JvmField
    val callback: Any?

    constructor(
        selectionState: SelectionState,
        item: Item,
        s: String,
        tabs: Function2<*, *, *>,
        groups: Function2<*, *, *>,
        action: Function0<Unit>
    ) : super(3) {
        // group holds the SelectionState, state the String, and tabsState and groupsState the two
        // Function2 values that GestureHandler later receives.
        kind = 1
        flag = true
        group = selectionState
        this.item = item
        state = s
        tabsState = tabs
        groupsState = groups
        callback = action
    }

    constructor(
        flag: Boolean,
        state: e0.W_2<*>,
        group: Group?,
        home: HomeStateHolder,
        callback: Tab,
        tabsState: e0.W_2<*>,
        groupsState: e0.W_2<*>
    ) : super(3) {
        // item holds the HomeStateHolder and callback the Tab; in invoke, flag chooses between the
        // group view and that tab's sheet screen.
        kind = 2
        this.flag = flag
        this.state = state
        this.group = group
        item = home
        this.callback = callback
        this.tabsState = tabsState
        this.groupsState = groupsState
    }

    constructor(
        flag: Boolean,
        clickLabel: String?,
        role: R0.h_2?,
        longClickLabel: String?,
        onClick: Function0<Unit>,
        onLongClick: Function0<Unit>?,
        onDoubleClick: Function0<Unit>?
    ) : super(3) {
        // Maps clickLabel, role and longClickLabel to state, item and group, and onClick,
        // onLongClick and onDoubleClick to callback, tabsState and groupsState. Kind 0 passes them
        // back to the foundation call in this same order.
        kind = 0
        this.flag = flag
        state = clickLabel
        item = role
        group = longClickLabel
        callback = onClick
        tabsState = onLongClick
        groupsState = onDoubleClick
    }

    override fun invoke(p1: Any?, composer: e0.r_2, changed: Int): Any? {
        // Each composer.Q() result in kinds 0 and 1 is compared by identity with this value, and a
        // match makes the code create a fresh value instead of reusing the one returned.
        val empty = e0.m_2.a
        return when (kind) {
            0 -> {
                p1 as q0.o_2
                composer.b0(1969174843)
                val modifier = q0.l_2.a
                val indication = composer.n(h0_2.a) as f0_2
                composer.b0(-492369756)
                val remembered = composer.Q()
                // Remembered interaction source, created on first composition.
                val source = if (remembered === empty) C2.a_2.g(composer) else remembered
                composer.u(false)
                val result = androidx.compose.foundation.a_2.f(
                    modifier,
                    source as L.m_2,
                    indication,
                    flag,
                    state as String?,
                    item as R0.h_2?,
                    group as String?,
                    callback as Function0<Unit>,
                    tabsState as Function0<Unit>?,
                    groupsState as Function0<Unit>?
                )
                composer.u(false)
                result
            }
            1 -> {
                var modifier = p1 as q0.o_2
                composer.b0(526828872)
                if (!flag) {
                    composer.u(false)
                } else {
                    composer.b0(-312575226)
                    // Created with e0.s_2.O and stored through composer.n0 only when Q gives the
                    // empty value; PositionCallback and GestureHandler below both receive this
                    // same offset object.
                    var offsetState = composer.Q()
                    if (offsetState === empty) {
                        offsetState = e0.s_2.O(v0.d_2.e, e0.S_2.e)
                        composer.n0(offsetState)
                    }
                    val offset = offsetState as e0.W_2<*>
                    composer.u(false)
                    val currentItem = item as Item
                    val itemId = currentItem.id
                    val selection = group as SelectionState
                    e0.s_2.d(selection, itemId, C2.b_2(26, selection, currentItem), composer)
                    // With no selected entry, selectedId is null and isSelected is false unless
                    // ownId is null as well.
                    val entry = selection.current.value as SelectedEntry?
                    val selectedId = entry?.item?.id
                    val ownId = currentItem.id
                    val isSelected = selectedId == ownId
                    val positioned = androidx.compose.ui.layout.a_2.d(modifier, PositionCallback(selection, currentItem, offset))
                    composer.b0(-312562298)
                    // The layer block is rebuilt when composer.i(isSelected) returns true or Q
                    // gives the empty value, so the LayerLambda in use captures the current
                    // isSelected.
                    val selectionChanged = composer.i(isSelected)
                    var layerBlock = composer.Q()
                    if (selectionChanged || layerBlock === empty) {
                        layerBlock = LayerLambda(1, isSelected)
                        composer.n0(layerBlock)
                    }
                    val block = layerBlock as Function1<Any?, Unit>
                    composer.u(false)
                    val layered = androidx.compose.ui.graphics.a_2.a(positioned, block)
                    val action = callback as Function0<Unit>
                    val label = state as String
                    val tabs = tabsState as Function2<*, *, *>
                    val groups = groupsState as Function2<*, *, *>
                    // The chain grows in a fixed order: position callback, then layer block, then
                    // G0.E_2.a keyed by ownId with a gesture handler that also gets the label,
                    // both Function2 values and the action.
                    modifier = G0.E_2.a(layered, ownId, GestureHandler(selection, currentItem, label, offset, tabs, groups, action, null))
                    composer.u(false)
                }
                modifier
            }
            else -> {
                // Reached for kind 2, the only value besides 0 and 1 that a constructor sets.
                val padding = p1 as M.V_2
                var flags = changed
                // Same flag arithmetic as in the other segment code: with none of 0xe set, 4 or 2
                // is added from composer.h(padding), and the result is then compared with 18 under
                // mask 0x5b.
                if ((flags and 0xe) == 0) {
                    flags = flags or (if (composer.h(padding)) 4 else 2)
                }
                // Skip when the padding is unchanged and the composer allows skipping.
                if ((flags and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    val paddedModifier = androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.layout.c_2.c, padding)
                    composer.b0(-49441252)
                    val insets = M.b_2.e(composer)
                    composer.u(false)
                    val insetSides = insets.k
                    // The sides from insets.k go into M.Q_2 together with 15, and the result is
                    // applied on top of the padded modifier.
                    val insetModifier = M.m0_2.a(paddedModifier, M.Q_2(insetSides, 15))
                    composer.b0(733328855)
                    val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val nodeFactory = L0.j_2.b
                    val layoutContent = J0.W_2.i(insetModifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        C2.a_2.r(keyHash, composer, keyHash, setKeyHash)
                    }
                    C2.a_2.s(0, layoutContent, e0.x0_2(composer), composer, 2058660585)
                    val home = item as HomeStateHolder
                    if (flag) {
                        composer.b0(-1171869703)
                        val selected = (state as Q0_2<*>).value as String?
                        val values = (tabsState as Q0_2<*>).value as Map<*, *>?
                        val groupId = (group as Group?)?.id
                        // With no group, or no entry for its id in the groupsState map, the list
                        // falls back to emptyList, so o1.e_2.G never gets a null list; selected
                        // and values may still be null.
                        val list = if (groupId != null) {
                            ((groupsState as Q0_2<*>).value as Map<*, *>)[groupId] as List<*>?
                        } else {
                            null
                        }
                        o1.e_2.G(selected, values, list ?: emptyList<Any?>(), home, null, composer, 576)
                        composer.u(false)
                    } else {
                        composer.b0(-1171567360)
                        val tab = callback as Tab
                        // A Tab missing from SheetRegistry.screens falls back to
                        // AuthStateKeys.fallback, which gets the same holder and composer.
                        val screen = SheetRegistry.screens[tab] as Function3<HomeStateHolder, e0.r_2, Int, Unit>?
                        (screen ?: AuthStateKeys.fallback).invoke(home, composer, 0)
                        composer.u(false)
                    }
                    // Runs after either branch, so it always follows the content, whether that is
                    // the group view or the sheet screen.
                    C2.a_2.u(composer, false, true, false, false)
                }
                Unit
            }
        }
    }
}
