/*
 * Renders one of two inputs bound to a single state holder, chosen by id. Id 0 calls
 * AuthFieldsKt.EmailSignInDialog with the String value and the onPhoneChange reference; any other
 * id calls CheckboxRow.toggle with the Boolean value and setDynamicColor. ProfileFieldsLambda
 * creates both variants, passing its nestedState.
 */
package app.auth2

import app.auth.AuthFieldsKt
import app.auth.ViewModelValueRef
import app.ui.CheckboxRow
import e0.Q0_2
import e0.W_2
import kotlin.jvm.internal.Lambda

class ProfileSettingsLambda(
    val viewModel: AccountViewModel,
    state: W_2,
    val id: Int
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    /**
     * The value is cast at each unskipped call, so the holder must contain a String for id 0 and a
     * Boolean otherwise, or a ClassCastException follows.
     */
    val state: Q0_2 = state

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (id) {
            0 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val value = state.value as String
                    val onPhoneChange = ViewModelValueRef(1, viewModel, AccountViewModel::class.java, "onPhoneChange", "onPhoneChange(Ljava/lang/String;)V", 0, 8)
                    // Besides the value and the callback, the literal 7 and U.q_2(viewModel, 8)
                    // are passed as given.
                    AuthFieldsKt.EmailSignInDialog(
                        value,
                        onPhoneChange,
                        null,
                        null,
                        7,
                        U.q_2(viewModel, 8),
                        composer,
                        24576,
                        12
                    )
                }
                return Unit
            }
            else -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val booleanValue = state.value as Boolean
                    val onDynamicColorChange = ViewModelValueRef(1, viewModel, AccountViewModel::class.java, "setDynamicColor", "setDynamicColor(Z)V", 0, 13)
                    CheckboxRow.toggle(booleanValue, onDynamicColorChange, false, composer, 0, 4)
                }
                return Unit
            }
        }
    }
}
