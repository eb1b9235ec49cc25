/*
 * Draws one of three lazy-list items chosen by kind. Each public constructor fixes kind and fills
 * only the fields its body reads, which the body unwraps with !!. Kind 0 builds an outer box
 * holding a clickable rounded tile and a dropdown: the tile shows a p3_2.a element while
 * loadingState is true and a profile icon otherwise. menuExpanded is read as the dropdown's first
 * argument and is also handed to both remembered StateActions. Kind 1 places SectionListContent
 * inside a Section, and kind 2 shows a TimeZoneRow for the zone id taken from zoneIds.
 */
package app.expense

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import app.scope.LaunchAction
import app.state.StateAction
import app.strings.StringKeys
import app.strings.StringProvider
import app.strings.StringTable
import app.strings.Strings
import app.theme.CornerRadius
import app.theme.Sections
import app.timezone.TimeZoneComposables
import app.timezone.TimeZoneSelection
import b0.p3_2

// Lazy list item content; kind picks which of the three bodies runs.
class ListItemContent private constructor(
    private val kind: Int,
    private val loadingState: e0.W_2?,
    private val menuExpanded: e0.W_2?,
    private val context: Context?,
    private val launcher: e.h_2?,
    private val dialogState: e0.W_2?,
    private val pickLauncher: e.h_2?,
    private val saveLauncher: e.h_2?,
    private val items: List<*>?,
    private val filter: String?,
    private val title: String?,
    private val strings: StringTable?,
    private val expandedState: e0.W_2?,
    private val selectedState: e0.W_2?,
    private val viewModel: FilterController?,
    private val zoneIds: List<*>?,
    private val displayTzId: String?,
    private val scope: d7.F_2?,
    private val stringProvider: StringProvider?,
    private val prefKey: String?,
    private val preferences: SharedPreferences?,
    private val selectionState: e0.W_2?,
) : (LazyItemScope, e0.r_2, Int) -> Unit {

    /**
     * Kind 0; context, the three launchers and dialogState are used only by AvatarMenuContent.
     */
    constructor(
        loadingState: e0.W_2,
        menuExpanded: e0.W_2,
        context: Context,
        launcher: e.h_2,
        dialogState: e0.W_2,
        pickLauncher: e.h_2,
        saveLauncher: e.h_2,
    ) : this(
        0, loadingState, menuExpanded, context, launcher, dialogState, pickLauncher, saveLauncher,
        null, null, null, null, null, null, null,
        null, null, null, null, null, null, null,
    )

    /**
     * Kind 1; all seven values are forwarded unchanged to SectionListContent.
     */
    constructor(
        items: List<*>,
        filter: String,
        title: String,
        strings: StringTable,
        expandedState: e0.W_2,
        selectedState: e0.W_2,
        viewModel: FilterController,
    ) : this(
        1, null, null, null, null, null, null, null,
        items, filter, title, strings, expandedState, selectedState, viewModel,
        null, null, null, null, null, null, null,
    )

    /**
     * Kind 2; scope and stringProvider feed LaunchAction, while prefKey, preferences and
     * selectionState feed TimeZoneSelection.
     */
    constructor(
        zoneIds: List<*>,
        displayTzId: String,
        scope: d7.F_2,
        stringProvider: StringProvider,
        prefKey: String,
        preferences: SharedPreferences,
        selectionState: e0.W_2,
    ) : this(
        2, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null,
        zoneIds, displayTzId, scope, stringProvider, prefKey, preferences, selectionState,
    )

    override fun invoke(itemScope: LazyItemScope, composer: e0.r_2, changed: Int) {
        when (kind) {
            0 -> {
                // Each kind skips via V() only when changed masked with 0x51 equals 16 and
                // composer.H() is true.
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Outer box holding the avatar and its dropdown menu
                    composer.b0(733328855)
                    val modifier = q0.l_2.a
                    // The outer box is measured with q0.b_2.a and the bare q0.l_2.a modifier,
                    // while the inner tile uses q0.b_2.e.
                    val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val constructor = L0.j_2.b
                    val skippable = J0.W_2.i(modifier)
                    // Computed once and reused for the inner box, so both boxes call e0.s_2.J
                    // under the same condition.
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(constructor)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, measurePolicy)
                    val setLocalMap = L0.j_2.e
                    e0.s_2.X(setLocalMap, composer, localMap)
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        C2.a_2.r(keyHash, composer, keyHash, setKeyHash)
                    }
                    C2.a_2.s(0, skippable, e0.x0_2(composer), composer, 2058660585)
                    // The tile's 76f modifier and the CornerRadius.card shape go through F7.e_2.r
                    // before the scheme color r is applied as background.
                    val clipped = F7.e_2.r(
                        androidx.compose.foundation.layout.c_2.n(modifier, 76f),
                        T.e_2.b(CornerRadius.card),
                    )
                    val colorScheme = b0.C0_2.a
                    val background = androidx.compose.foundation.a_2.b(
                        clipped,
                        (composer.n(colorScheme) as b0.A0_2).r,
                        w0.F_2.a,
                    )
                    val loading = loadingState!! as e0.Q0_2
                    // While loadingState is true the tile ignores clicks, because clickEnabled is
                    // the negation of that value read during composition.
                    val clickEnabled = !(loading.value as Boolean)
                    composer.b0(-733545784)
                    var openMenu = composer.Q()
                    val empty = e0.m_2.a
                    val expanded = menuExpanded!!
                    // Only the e0.m_2.a marker triggers creation here, with no key on
                    // menuExpanded, so the first StateAction(expanded, 13) stays in this slot for
                    // later compositions.
                    if (openMenu == empty) {
                        openMenu = StateAction(expanded, 13)
                        composer.n0(openMenu)
                    }
                    val onClick = openMenu as () -> Unit
                    composer.u(false)
                    // a_2.e takes onClick, the background modifier and clickEnabled together, so
                    // the tile's click follows the loading flag.
                    val clickable = androidx.compose.foundation.a_2.e(6, onClick, background, clickEnabled)
                    val center = q0.b_2.e
                    composer.b0(733328855)
                    val innerPolicy = M.o_2.c(center, false, composer)
                    composer.b0(-1323940314)
                    val innerKeyHash = composer.P
                    val innerLocalMap = composer.q()
                    val innerSkippable = J0.W_2.i(clickable)
                    // The inner box repeats the outer setup with center alignment and the
                    // clickable tile as its modifier.
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(constructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, innerPolicy)
                    e0.s_2.X(setLocalMap, composer, innerLocalMap)
                    if (composer.O || composer.Q() != innerKeyHash) {
                        C2.a_2.r(innerKeyHash, composer, innerKeyHash, setKeyHash)
                    }
                    C2.a_2.s(0, innerSkippable, e0.x0_2(composer), composer, 2058660585)
                    if (loading.value as Boolean) {
                        composer.b0(-365953451)
                        // Loading shows the p3_2.a element sized 22f, smaller than the 28f profile
                        // icon used otherwise.
                        p3_2.a(2, 0, 390, 26, 0L, 0L, composer, androidx.compose.foundation.layout.c_2.n(modifier, 22f))
                        composer.u(false)
                    } else {
                        composer.b0(-365817857)
                        val icon = android.support.v4.media.session.b_2.r()
                        val description = Strings.resolve(StringKeys.profileIcon, composer)
                        val tint = (composer.n(colorScheme) as b0.A0_2).s
                        // The icon's content description comes from StringKeys.profileIcon and its
                        // tint from the color scheme's s value.
                        b0.X1_2.a(
                            icon,
                            description,
                            androidx.compose.foundation.layout.c_2.n(modifier, 28f),
                            tint,
                            composer,
                            384,
                            0,
                        )
                        composer.u(false)
                    }
                    C2.a_2.u(composer, false, true, false, false)
                    // The dropdown reads menuExpanded directly, the same state that
                    // StateAction(expanded, 13) and StateAction(expanded, 14) receive.
                    val isExpanded = expanded.value as Boolean
                    composer.b0(-733521943)
                    var dismissMenu = composer.Q()
                    // Remembered the same way as openMenu: created once when the marker is found
                    // and never rebuilt afterwards.
                    if (dismissMenu == empty) {
                        dismissMenu = StateAction(expanded, 14)
                        composer.n0(dismissMenu)
                    }
                    val onDismiss = dismissMenu as () -> Unit
                    composer.u(false)
                    // AvatarMenuContent also gets menuExpanded, alongside context, the three
                    // launchers and dialogState.
                    b0.y1_2.c(
                        isExpanded, onDismiss, null, 0L, null, null,
                        m0.f.b(
                            composer,
                            -86329561,
                            AvatarMenuContent(context!!, launcher!!, expanded, dialogState!!, pickLauncher!!, saveLauncher!!, 0),
                        ),
                        composer,
                        1572912,
                    )
                    C2.a_2.u(composer, false, true, false, false)
                }
            }
            1 -> {
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Kind 1 adds nothing around SectionListContent except the Section wrapper.
                    Sections.Section(
                        null,
                        m0.f.b(
                            composer,
                            1925415187,
                            SectionListContent(items!!, filter!!, title!!, strings!!, expandedState!!, selectedState!!, viewModel!!),
                        ),
                        composer,
                        48,
                        1,
                    )
                }
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // H6.n_2.n0 picks the zone from zoneIds; the cast throws unless that element
                    // is a String.
                    val zoneId = H6.n_2.n0(zoneIds!!) as String
                    // LaunchAction uses kind 4 with the scope and string provider;
                    // TimeZoneSelection kind 0 carries the preference key, preferences and
                    // selection state.
                    val action = LaunchAction(scope!!, stringProvider!!, 4)
                    TimeZoneComposables.TimeZoneRow(
                        zoneId,
                        displayTzId!!,
                        action,
                        TimeZoneSelection(prefKey!!, preferences!!, selectionState!!, 0),
                        composer,
                        0,
                    )
                }
            }
        }
    }
}
