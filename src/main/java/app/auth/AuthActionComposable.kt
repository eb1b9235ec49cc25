/*
 * Wraps one of four button-like composables as a two-argument function object, choosing by variant
 * which one receives the stored text, enabled flag and action.
 */
package app.auth

import app.festival.choiceRow
import app.festival.switchRow
import app.item.linkButton
import kotlin.jvm.internal.Lambda

class AuthActionComposable(
    val text: String,
    val enabled: Boolean,
    val onAction: () -> Unit,
    val changed: Int,
    val variant: Int,
) : Lambda<Unit>(2), Function2<e0.r_2, Int, Unit> {

    /**
     * Takes enabled before text and forwards them to the primary constructor in its order.
     */
    constructor(enabled: Boolean, text: String, onAction: () -> Unit, changed: Int, variant: Int) :
        this(text, enabled, onAction, changed, variant)

    override fun invoke(composer: e0.r_2, flags: Int) {
        when (variant) {
            // Variant 0 casts onAction to AuthButtonAction, so an action of any other type throws
            // ClassCastException here.
            0 -> LoginScreens.TextActionButton(text, enabled, onAction as AuthButtonAction, composer,
                e0.s_2.Z(changed or 1))
            1 -> choiceRow(e0.s_2.Z(changed or 1), onAction, composer, text, enabled)
            2 -> switchRow(e0.s_2.Z(changed or 1), onAction, composer, text, enabled)
            else -> linkButton(e0.s_2.Z(changed or 1), onAction, composer, text, enabled)
        }
    }
}
