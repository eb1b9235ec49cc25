/*
 * Emits one of two buttons through y1_2.n, picked by id. Id 0 binds the view model's
 * clearPasswordNotice and shows ScreenState.passwordNoticeButtonContent; every other id binds
 * clearError and shows ScreenState.errorButtonContent. Both branches share the same skip test and
 * the same trailing arguments, so they differ only in the bound method and the content object.
 */
package app.auth2

import app.auth.ViewModelActionRef
import b0.y1_2
import kotlin.jvm.internal.Lambda

class ErrorClearLambda(
    val viewModel: AccountViewModel,
    val id: Int
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (id) {
            0 -> {
                val composer = p1 as e0.r_2
                // When p2 masked with 0xb equals 2 and composer.H() is true, only composer.V()
                // runs and no button call is made.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    y1_2.n(ViewModelActionRef(0, viewModel, AccountViewModel::class.java, "clearPasswordNotice",
                        "clearPasswordNotice()V", 0, 20),
                        null, false, null, null, null, null, null, null,
                        ScreenState.passwordNoticeButtonContent,
                        composer, 805306368, 510
                    )
                }
                return Unit
            }
            else -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    y1_2.n(ViewModelActionRef(0, viewModel, AccountViewModel::class.java, "clearError",
                        "clearError()V", 0, 22),
                        null, false, null, null, null, null, null, null,
                        ScreenState.errorButtonContent,
                        composer, 805306368, 510
                    )
                }
                return Unit
            }
        }
    }
}
