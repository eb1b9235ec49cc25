/*
 * Runs one two-argument callback whose branch is chosen by [type], casting [first] and [second] to
 * whatever that branch needs. Every branch except 2 treats p1 as the composer and p2 as an Int
 * bitmask, and calls composer.V() instead of emitting anything when the masked bits equal 2 and
 * composer.H() is true. Branch 2 instead takes two numbers, passes them to a slider state and
 * records the start in a float ref. Branches 3, 7, 8, 10 and the else branch share one inlined
 * sequence: b0 keys, a check on composer.a, factory or reuse, measure policy and local map, key
 * hash update, materializer, child content, then endGroups or matching composer.u calls.
 */
package app.tasks

import android.content.SharedPreferences
import android.os.Build
import app.actions.ActionLambda3
import app.auth2.ContentLambda
import app.layout.LayoutSupport
import app.popup.PopupSupport
import app.semantics.LabelSemanticsLambda
import app.ui.ItemTextStyles
import app.theme.Spacing
import b0.L4_2
import b0.M4_2
import b0.O2_2
import b0.Q3_2
import b0.V2_2
import b0.c5_2
import b0.h5
import b0.k5_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Shared content lambda; [type] selects which content is rendered from [first] and [second]. */
@Suppress("UNCHECKED_CAST")
class ComposeContentLambda(
    val type: Int,
    val first: Any?,
    val second: Any?,
) : Lambda<Unit>(2), (Any?, Any?) -> Unit {

    /**
     * Stores description in [first] and text in [second] under type 4, so branch 4 reads the shown
     * text from second and the description from first.
     */
    constructor(text: String, description: String) : this(4, description, text)

    override fun invoke(p1: Any?, p2: Any?) {
        // Receiver passed as the first argument to the three-argument row content lambdas in
        // branches 3 and 8.
        val rowScope = M.e0_2.a
        // Sentinel compared with composer.Q() in branches 4 and 9 to tell whether a cached lambda
        // must be built for the first time.
        val empty = e0.m_2.a
        // Base modifier that every branch builds its chained modifiers from.
        val modifier = q0.l_2.a
        when (type) {
            0 -> {
                val composer = p1 as e0.r_2
                // Branches 0, 1 and else mask p2 with 0xb, the others with 3, so the same flags
                // can skip in one and not the other: p2 = 10 gives 10 and 0xb = 10, no skip, but
                // 10 and 3 = 2, so a mask-3 branch skips when composer.H() is true.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Falls back to [second] both when [first] is null and when formatIsoDateTime
                    // returns null, because the let block yields that null to the elvis operator;
                    // a non-null millis value goes through an ISO offset string into the dd.MM ·
                    // HH:mm form.
                    val text =
                        (first as Long?)?.let { millis ->
                            val iso = DateUtils.toIsoOffsetString(millis)
                            DateUtils.formatIsoDateTime(iso)
                        } ?: second as String
                    L4_2.b(
                        text,
                        androidx.compose.foundation.layout.a_2.l(modifier, Spacing.labelHorizontal, Spacing.labelVertical),
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        ItemTextStyles.label,
                        composer, 48, 1572864, 65532,
                    )
                }
            }
            1 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // [first] must be SharedPreferences and [second] an e0.W_2; both go into
                    // PreferenceLambda with selector 1, while TaskLambdas.buttonContent is passed
                    // as a separate argument.
                    b0.y1_2.n(
                        PreferenceLambda(first as SharedPreferences, second as e0.W_2, 1),
                        null, false, null, null, null, null, null, null,
                        TaskLambdas.buttonContent,
                        composer, 805306368, 510,
                    )
                }
            }
            2 -> {
                // Here p1 and p2 are two numbers rather than a composer and flags: for p1 = 0.2
                // and p2 = 0.8, 0.2 goes to sliderState.i.g, 0.8 to sliderState.j.g, and the
                // FloatRef in [second] is set to 0.2; only the start is kept in the ref.
                val start = (p1 as Number).toFloat()
                val end = (p2 as Number).toFloat()
                val sliderState = (first as b0.z).a
                sliderState.i.g(start)
                sliderState.j.g(end)
                (second as Ref.FloatRef).element = start
            }
            3 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Applies b0.S_2.c and b0.S_2.d to the base modifier first, then [first],
                    // which must be an M.V_2, is applied on top of that result.
                    val rowModifier = androidx.compose.foundation.layout.a_2.j(
                        androidx.compose.foundation.layout.c_2.a(modifier, b0.S_2.c, b0.S_2.d),
                        first as M.V_2,
                    )
                    val arrangement = M.j_2.e
                    val alignment = q0.b_2.k
                    // The b0 calls here and LayoutSupport.endGroups after the content bracket the
                    // row; keep them paired when adding or removing steps in this block.
                    composer.b0(693286680)
                    val measurePolicy = M.c0_2.a(arrangement, alignment, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val factory = L0.j_2.b
                    val materializer = J0.W_2.i(rowModifier)
                    // Anything other than an e0.e_2 in composer.a aborts the branch: e0.s_2.J()
                    // runs and a NullPointerException is thrown before any of the later steps.
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    // When composer.O is true, factory is passed to composer.p; otherwise
                    // composer.q0() runs, so the two cases take different paths before the shared
                    // setters below.
                    if (composer.O) {
                        composer.p(factory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setKeyHash = L0.j_2.g
                    // The key hash is written only when composer.O is true or the value read back
                    // by composer.Q() differs from keyHash, so a matching stored value skips the
                    // update.
                    if (composer.O || composer.Q() != keyHash) {
                        LayoutSupport.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    LayoutSupport.applyMaterializer(0, materializer, e0.x0_2(composer), composer, 2058660585)
                    (second as (Any?, Any?, Any?) -> Any?).invoke(rowScope, composer, 6)
                    LayoutSupport.endGroups(composer, false, true, false, false)
                }
            }
            4 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-694340528)
                    val text = second as String
                    val textChanged = composer.h(text)
                    val description = first as String
                    // Uses bitwise or so composer.h is called for both strings on every run, which
                    // a short-circuit || would skip for the description whenever the text changed.
                    val changed = textChanged or composer.h(description)
                    var semantics = composer.Q()
                    // The semantics lambda is rebuilt and stored through composer.n0 only when
                    // either string changed or nothing was stored yet (the empty sentinel);
                    // otherwise the value from composer.Q() is reused.
                    if (changed || semantics === empty) {
                        semantics = LabelSemanticsLambda(text, description, 1)
                        composer.n0(semantics)
                    }
                    val semanticsBlock = semantics as (Any?) -> Unit
                    composer.u(false)
                    val textModifier = R0.m_2.b(modifier, false, semanticsBlock)
                    L4_2.b(
                        second as String, textModifier,
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131068,
                    )
                }
            }
            5 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val headline = b0.R0_2.a
                    val pickerState = first as b0.w1_2
                    // The pickerState.b() and pickerState.a() values are read on each run and
                    // passed, with [second] cast to b0.V0_2, to headline.a.
                    val selectedMillis = pickerState.b()
                    val displayMode = pickerState.a()
                    val headlineModifier = androidx.compose.foundation.layout.a_2.j(modifier, b0.v1_2.f_2)
                    headline.a(selectedMillis, displayMode, second as b0.V0_2, headlineModifier, composer, 27648)
                }
            }
            6 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Passes field j of the k5_2 in [first] together with the m0.a_2 in [second]
                    // to L4_2.a.
                    L4_2.a((first as k5_2).j, second as m0.a_2, composer, 0)
                }
            }
            7 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // On API 33 and higher a q0.a_2.b layer built from M0.p_2.k and M.E_2(3, 11)
                    // is chained onto the box modifier; below 33 the base modifier is chained
                    // instead.
                    val boxModifier = M.m0_2.a(R0.m_2.b(modifier, false, b0.X.v), first as M.j0_2)
                        .l(if (Build.VERSION.SDK_INT >= 33) q0.a_2.b(modifier, M0.p_2.k, M.E_2(3, 11)) else modifier)
                    composer.b0(733328855)
                    val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val factory = L0.j_2.b
                    val materializer = J0.W_2.i(boxModifier)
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
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        LayoutSupport.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    LayoutSupport.applyMaterializer(0, materializer, e0.x0_2(composer), composer, 2058660585)
                    ((second as e0.Q0_2).value as (Any?, Any?) -> Any?).invoke(composer, 0)
                    // These four composer.u calls repeat the false, true, false, false sequence
                    // that LayoutSupport.endGroups receives in the other layout branches.
                    composer.u(false)
                    composer.u(true)
                    composer.u(false)
                    composer.u(false)
                }
            }
            8 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Each call wraps the previous result: c_2.e with 1.0f, then [first] as M.j0_2
                    // through M.m0_2.a, then c_2.b with 0.0f, V2_2.a and 1, and finally R0.m_2.b
                    // with S.a_2.g.
                    val rowModifier = R0.m_2.b(
                        androidx.compose.foundation.layout.c_2.b(
                            M.m0_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), first as M.j0_2),
                            0.0f, V2_2.a, 1,
                        ),
                        false, S.a_2.g,
                    )
                    M.j_2.a
                    // The arrangement comes from M.j_2.g applied to V2_2.b, unlike branch 3, which
                    // uses M.j_2.e directly.
                    val arrangement = M.j_2.g(V2_2.b)
                    val alignment = q0.b_2.k
                    composer.b0(693286680)
                    val measurePolicy = M.c0_2.a(arrangement, alignment, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val factory = L0.j_2.b
                    val materializer = J0.W_2.i(rowModifier)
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
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        LayoutSupport.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    LayoutSupport.applyMaterializer(0, materializer, e0.x0_2(composer), composer, 2058660585)
                    (second as (Any?, Any?, Any?) -> Any?).invoke(rowScope, composer, 6)
                    LayoutSupport.endGroups(composer, false, true, false, false)
                }
            }
            9 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // The modifier is tagged with the string indicator before the cached block and
                    // the color are chained onto it.
                    val indicatorModifier = androidx.compose.ui.layout.a_2.c(modifier, "indicator")
                    composer.b0(1844203561)
                    val indicatorState = first as e0.Q0_2
                    // Only a change of indicatorState, checked through composer.h, or the empty
                    // sentinel causes a new ActionLambda3 with selector 4 to be built and stored
                    // via composer.n0.
                    val stateChanged = composer.h(indicatorState)
                    var layerBlock = composer.Q()
                    if (stateChanged || layerBlock === empty) {
                        layerBlock = ActionLambda3(indicatorState, 4)
                        composer.n0(layerBlock)
                    }
                    val block = layerBlock as (Any?) -> Unit
                    composer.u(false)
                    val layeredModifier = androidx.compose.ui.graphics.a_2.a(indicatorModifier, block)
                    // Field c of the O2_2 in [second] is the color given to foundation.a_2.b
                    // together with Q3_2.b(5, composer).
                    val color = (second as O2_2).c
                    d0.t_2.a
                    M.o_2.a(androidx.compose.foundation.a_2.b(layeredModifier, color, Q3_2.b(5, composer)), composer, 0)
                }
            }
            10 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(693286680)
                    // This row uses M.j_2.a with q0.b_2.j and the unchanged base modifier, so none
                    // of its layout arguments come from [first].
                    val measurePolicy = M.c0_2.a(M.j_2.a, q0.b_2.j, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val factory = L0.j_2.b
                    val materializer = J0.W_2.i(modifier)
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
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        LayoutSupport.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    LayoutSupport.applyMaterializer(0, materializer, e0.x0_2(composer), composer, 2058660585)
                    val width = d0.C_2.k
                    val height = d0.C_2.j
                    val hourModifier = androidx.compose.foundation.layout.c_2.o(modifier, width, height)
                    val timeState = first as h5
                    // With timeState.a_3 false: hour 0 or 12 shows 12, hour 15 with j.value true
                    // shows 3, and hour 9 with j.value false stays 9; with a_3 true, hour 13 stays
                    // 13.
                    var hour = timeState.c()
                    // Hour shown in the picker: 24h clock, or 12h clock with 12 instead of 0
                    if (timeState.a_3) {
                        hour %= 24
                    } else if (hour % 12 == 0) {
                        hour = 12
                    } else if (timeState.j.value as Boolean) {
                        hour -= 12
                    }
                    val colors = second as M4_2
                    // The first c5_2.o call gets the adjusted hour and index 0, the second gets
                    // h5.h(timeState.h.d()) and index 1; both share width, height and colors, with
                    // c5_2.n between them sized by c5_2.e and d0.C_2.h.
                    c5_2.o(hourModifier, hour, timeState, 0, colors, composer, 3078)
                    c5_2.n(androidx.compose.foundation.layout.c_2.o(modifier, c5_2.e, d0.C_2.h), composer, 6)
                    c5_2.o(
                        androidx.compose.foundation.layout.c_2.o(modifier, width, height),
                        h5.h(timeState.h.d()), timeState, 1, colors, composer, 3078,
                    )
                    LayoutSupport.endGroups(composer, false, true, false, false)
                }
            }
            else -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // [first] must be a j1.q_2; its canCalculatePosition flag picks 1.0f or 0.0f
                    // as the value given to F7.d_2.m.
                    val popupLayout = first as j1.q_2
                    val popupModifier = F7.d_2.m(
                        J0.W_2.j(R0.m_2.b(modifier, false, j1.b_2.k), j1.g_2(popupLayout, 1)),
                        if (popupLayout.canCalculatePosition) 1.0f else 0.0f,
                    )
                    // The ContentLambda built from [second] is wrapped through m0.f.b with key
                    // 606497925 and later handed to PopupSupport.invokeContent after the
                    // materializer step.
                    val content = m0.f.b(composer, 606497925, ContentLambda(second as e0.W_2, 4))
                    composer.b0(1406149896)
                    val measurePolicy = j1.d_2.c
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val factory = L0.j_2.b
                    val materializer = J0.W_2.i(popupModifier)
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
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        LayoutSupport.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    LayoutSupport.applyMaterializer(0, materializer, e0.x0_2(composer), composer, 2058660585)
                    PopupSupport.invokeContent(6, content, composer, false, true)
                    // Two composer.u(false) calls follow invokeContent here, where the row
                    // branches call LayoutSupport.endGroups instead.
                    composer.u(false)
                    composer.u(false)
                }
            }
        }
    }
}
