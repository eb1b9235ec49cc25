/*
 * Re-invokes one of many composable functions from two stored arguments and a stored flag word,
 * with the integer kind picking the target. invoke casts receiver and content to the types that
 * target takes and passes them on with the composer it receives. Each kind must therefore be
 * paired with values of those exact types, or the cast throws ClassCastException. Most kinds hand
 * on changedFlags with 1 ORed in and then passed through e0.s_2.Z. Kind 4 instead uses invoke's
 * own changed argument to choose between composer.V and P.v_2.e.
 */
package app.ui3

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.ai.AiSettings
import app.auth.AuthViewModel
import app.auth.LoginScreens
import app.auth2.AccountSettingsKt
import app.documents.DocumentScreensKt
import app.expense.BalanceComponents
import app.expense.BreakdownItem
import app.feature.items.ShareDialogs
import app.festival.GroupScreensKt
import app.festival.GroupViewModel
import app.norlavio.WelcomeScreens
import app.home.AppStateStore
import app.home.HomeCallback
import app.home.MainViewModel
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import app.repository.Tab
import app.ui.ContentLambda
import app.ui.ScreenLambda
import b0.I3_2
import b0.L4_2
import b0.Q0_2
import b0.v1_2
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.Item
import java.io.File
import kotlin.jvm.internal.Lambda

// Restart lambda shared by several composables; kind selects which one is invoked again.
class t_2(
    @JvmField val receiver: Any?,
    @JvmField val content: Any?,
    @JvmField val changedFlags: Int,
    @JvmField val kind: Int
) : Lambda<Unit>(2), Function2<e0.r_2, Int, Unit> {

    /**
     * Kind 4 instances are built here: the arguments arrive in a different order, and receiver is
     * typed as P.v_2, which kind 4 needs when it casts receiver.
     */
    constructor(changedFlags: Int, receiver: P.v_2, content: Any?) : this(receiver, content, changedFlags, 4)

    /**
     * Kinds outside 0 to 23, negative ones included, fall through to the else branch, which treats
     * receiver as m0.a_2.
     */
    override fun invoke(composer: e0.r_2, changed: Int) {
        when (kind) {
            0 -> {
                // Setting the lowest bit before calling Z turns a stored 0 into 1 and a stored 6
                // into 7; values that already have that bit set pass unchanged.
                val flags = e0.s_2.Z(changedFlags or 1)
                O4.a_2.a(receiver as q0.o_2, content as Function1<Any?, Unit>, composer, flags)
            }
            1 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                LoginScreens.show(receiver as AuthViewModel, content as Function0<Unit>, composer, flags)
            }
            2 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as m0.a_2
                LoginScreens.invoke(receiver as String, capturedContent, composer, flags)
            }
            3 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                AndroidCompositionLocals_androidKt.a(receiver as M0.v_2, content as Function2<e0.r_2, Int, Unit>, composer, flags)
            }
            // Unlike the other kinds, this check reads invoke's changed argument. Changed 2 or 6
            // gives 2 under mask 0xb, while 3 gives 3 and always reaches P.v_2.e, which gets
            // changedFlags as its first argument and 64 as its last.
            4 -> {
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (receiver as P.v_2).e(changedFlags, content, composer, 64)
                }
            }
            5 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as m0.a_2
                DocumentScreensKt.FileContent(receiver as File, capturedContent, composer, flags)
            }
            6 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                BalanceComponents.BreakdownRow(receiver as BreakdownItem, content as String, composer, flags)
            }
            7 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                GroupScreensKt.screen(receiver as GroupViewModel, content as Function0<Unit>, composer, flags)
            }
            8 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                WelcomeScreens.action_button(receiver as AuthRepository, content as ExpenseRepository, composer, flags)
            }
            9 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                // Routed through DocumentFileEntry, which casts receiver to File and content to
                // String itself.
                DocumentFileEntry(flags, composer)
            }
            10 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                ShareDialogs.ShareDialog(receiver as Function0<Unit>, content as Function1<Any?, Unit>, composer, flags)
            }
            11 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                ShareDialogs.ItemShareDialog(receiver as Item, content as Function0<Unit>, composer, flags)
            }
            12 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                AccountSettingsKt.show(receiver as AIRemoteConfig, content as AiSettings, composer, flags)
            }
            13 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as ContentLambda
                AccountSettingsKt.ActionSection(receiver as Function0<Unit>, capturedContent, composer, flags)
            }
            14 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as ScreenLambda
                AccountSettingsKt.SettingsDialog(receiver as Function0<Unit>, capturedContent, composer, flags)
            }
            15 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                V6.a_2.a(receiver as HomeCallback, content as HomeCallback, composer, flags)
            }
            16 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                android.support.v4.media.session.b_2.e(receiver as AppStateStore, content as Tab, composer, flags)
            }
            17 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                F7.d_2.d(receiver as Tab, content as Function1<Any?, Unit>, composer, flags)
            }
            18 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as U.q_2
                F7.d_2.h(receiver as MainViewModel, capturedContent, composer, flags)
            }
            19 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                v1_2.i(receiver as Q0_2, content as b0.b0_2, composer, flags)
            }
            20 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as m0.a_2
                I3_2.c(receiver as Function2<e0.r_2, Int, Unit>, capturedContent, composer, flags)
            }
            21 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                val capturedContent = content as m0.a_2
                L4_2.a(receiver as T0.C_2, capturedContent, composer, flags)
            }
            22 -> {
                val values = receiver as Array<e0.k0_2<*>>
                // copyOf makes a new array, so if e0.s_2.b modifies the array it receives, the
                // stored receiver stays unchanged for later invocations.
                val copiedValues = values.copyOf()
                val flags = e0.s_2.Z(changedFlags or 1)
                e0.s_2.b(copiedValues, content as Function2<e0.r_2, Int, Unit>, composer, flags)
            }
            23 -> {
                val flags = e0.s_2.Z(changedFlags or 1)
                e0.s_2.a(receiver as e0.k0_2<*>, content as Function2<e0.r_2, Int, Unit>, composer, flags)
            }
            else -> {
                // Here 1 is ORed into the result of Z, not into changedFlags before the call, so
                // the value passed on always has its lowest bit set.
                val flags = e0.s_2.Z(changedFlags) or 1
                (receiver as m0.a_2).b(content, composer, flags)
            }
        }
    }

    /**
     * Kind 9's target; it reads receiver and content directly and passes flags before composer,
     * the reverse of its own parameter order.
     */
    private fun DocumentFileEntry(flags: Int, composer: e0.r_2) {
        app.item.ItemComposablesKt.FileEntry(receiver as File, content as String, composer, flags)
    }
}
