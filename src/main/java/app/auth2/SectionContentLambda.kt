/*
 * A composable body with two modes, fixed by the public constructor that built it. The viewModel
 * constructor selects slot 0, an action button whose click runs ActionLambda case 11, with
 * ButtonContentLambda 4 as its label; both follow enabled. The color-scheme constructor selects
 * slot 1, which draws up to three content lambdas, each under a color chosen by enabled. Fields a
 * mode does not use stay null, and each slot uses !! only on its own constructor's fields.
 */
package app.auth2

import android.content.Context
import app.anim.ActionLambda
import app.auth.ButtonContentLambda
import app.ui.ContentSlotLambda
import app.ui2.ComposeLambda

/** Action button content or a row of colored content slots; [slot] selects which one runs. */
class SectionContentLambda private constructor(
    val slot: Int,
    val enabled: Boolean,
    val primaryContent: ((e0.r_2, Int) -> Unit)?,
    val colorScheme: b0.l2_2?,
    val secondaryContent: ((e0.r_2, Int) -> Unit)?,
    val tertiaryContent: ((e0.r_2, Int) -> Unit)?,
    val viewModel: AuthViewModel?,
    val context: Context?,
    val loadingState: e0.W_2?,
    val enabledState: e0.W_2?,
) : (e0.r_2, Int) -> Unit {

    /**
     * Slot-1 constructor; colorScheme is non-null here, which the !! reads in slot 1 rely on.
     */
    constructor(
        primaryContent: ((e0.r_2, Int) -> Unit)?,
        colorScheme: b0.l2_2,
        enabled: Boolean,
        secondaryContent: ((e0.r_2, Int) -> Unit)?,
        tertiaryContent: ((e0.r_2, Int) -> Unit)?,
    ) : this(1, enabled, primaryContent, colorScheme, secondaryContent, tertiaryContent, null, null, null, null)

    /**
     * Slot-0 constructor; viewModel, context and both state holders are non-null here, as slot 0
     * requires.
     */
    constructor(
        enabled: Boolean,
        viewModel: AuthViewModel,
        context: Context,
        loadingState: e0.W_2,
        enabledState: e0.W_2,
    ) : this(0, enabled, null, null, null, null, viewModel, context, loadingState, enabledState)

    override fun invoke(composer: e0.r_2, changed: Int) {
        when (slot) {
            0 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val action = ActionLambda(viewModel!!, context!!, loadingState!!, enabledState!!, 11)
                    b0.y1_2.n(
                        action, null, enabled, null, null, null, null, null, null,
                        m0.f.b(composer, 89811984, ButtonContentLambda(4, enabled)),
                        composer, 805306368, 506
                    )
                }
            }
            else -> {
                // This slot masks changed with 3 rather than 0xb; changed 2 matches, and so does
                // 6, since 6 and 3 gives 2.
                if ((changed and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(1426260804)
                    if (primaryContent != null) {
                        composer.b0(-395881771)
                        // Primary color is scheme field b when enabled and e when not; this block
                        // runs only for a non-null primaryContent.
                        val bg = if (enabled) colorScheme!!.b else colorScheme!!.e
                        composer.u(false)
                        e0.s_2.a(
                            b0.L0_2.a.a(w0.r_2(bg)),
                            m0.f.b(composer, 2035552199, ContentSlotLambda(primaryContent, 15)),
                            composer,
                            48
                        )
                    }
                    composer.u(false)
                    composer.b0(-1023108655)
                    val textColor = if (enabled) colorScheme!!.a else colorScheme!!.d
                    // The text color goes through e0.s_2.T before its value is passed on, and
                    // ComposeLambda receives all three lambdas, null ones included.
                    val textColorState = e0.s_2.T(w0.r_2(textColor), composer)
                    composer.u(false)
                    e0.s_2.a(
                        b0.L0_2.a.a(textColorState.value),
                        m0.f.b(composer, -1728894036, ComposeLambda(primaryContent, secondaryContent, tertiaryContent)),
                        composer,
                        48
                    )
                    if (secondaryContent != null) {
                        composer.b0(-892832569)
                        // Secondary color is field c when enabled and f when not, and the block is
                        // skipped for a null secondaryContent. tertiaryContent appears only as an
                        // argument to ComposeLambda.
                        val iconColor = if (enabled) colorScheme!!.c else colorScheme!!.f
                        composer.u(false)
                        e0.s_2.a(
                            b0.L0_2.a.a(w0.r_2(iconColor)),
                            m0.f.b(composer, 580312062, ContentSlotLambda(secondaryContent, 16)),
                            composer,
                            48
                        )
                    }
                }
            }
        }
    }
}
