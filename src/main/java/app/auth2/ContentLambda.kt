/*
 * Picks one of several composable bodies by slot, all reading one shared state holder. Slots 0 and
 * 1 read the holder as a Boolean, while slots 2, 3 and any other value read it as a composable
 * lambda, so a holder with the wrong value type fails the cast. Slot 3 wraps a new slot-2 instance
 * over the same holder.
 */
package app.auth2

import app.settings.stringResource
import app.ui.ItemTextStyles

/** Composable content lambdas of the account screen; [slot] selects which one runs. */
class ContentLambda(
    stateRef: e0.W_2,
    val slot: Int,
) : (e0.r_2, Int) -> Unit {
    /**
     * Kept under the wider Q0_2 type; slot 3 casts it back to W_2, which holds because the
     * constructor only accepts W_2.
     */
    val stateRef: e0.Q0_2 = stateRef

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: e0.r_2, changed: Int) {
        val modifier = q0.l_2.a
        when (slot) {
            0 -> {
                // Every slot first masks changed with 0xb: changed 2 or 6 gives 2 and, if
                // composer.H() is true, only composer.V() runs; changed 4 gives 0 and the content
                // runs.
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else if (stateRef.value as Boolean) {
                    b0.p3_2.a(2, 0, 390, 26, 0L, 0L, composer, androidx.compose.foundation.layout.c_2.n(modifier, 18))
                }
            }
            1 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else if (stateRef.value as Boolean) {
                    // A true flag runs the same call as slot 0; a false one draws the localized
                    // delete-account label in a color read through composer.n. Each branch opens
                    // with composer.b0 given its own constant and closes with composer.u(false).
                    composer.b0(1888870168)
                    b0.p3_2.a(2, 0, 390, 26, 0L, 0L, composer, androidx.compose.foundation.layout.c_2.n(modifier, 18))
                    composer.u(false)
                } else {
                    composer.b0(1888873168)
                    val text = stringResource(StringResources.deleteMyAccountLabel, composer)
                    val color = (composer.n(b0.C0_2.a) as b0.A0_2).w
                    b0.L4_2.b(
                        text, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        ItemTextStyles.label, composer, 0, 0, 65530
                    )
                    composer.u(false)
                }
            }
            2 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (stateRef.value as (e0.r_2, Int) -> Unit).invoke(composer, 0)
                }
            }
            3 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    O4.a_2.e(
                        R0.m_2.b(modifier, false, j1.b_2.h),
                        m0.f.b(composer, -533674951, ContentLambda(stateRef as e0.W_2, 2)),
                        composer,
                        48
                    )
                }
            }
            else -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (stateRef.value as (e0.r_2, Int) -> Unit).invoke(composer, 0)
                }
            }
        }
    }
}
