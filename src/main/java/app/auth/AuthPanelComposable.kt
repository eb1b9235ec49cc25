/*
 * Stores a title and message and, when invoked, draws LoginScreens.SectionTitle for variant 0 or
 * contactButton for any other variant, passing changed ORed with 1.
 */
package app.auth

import app.map.contactButton
import kotlin.jvm.internal.Lambda

class AuthPanelComposable(
    val changed: Int,
    val variant: Int,
    val title: String,
    val message: String,
) : Lambda<Unit>(2), Function2<e0.r_2, Int, Unit> {
    override fun invoke(composer: e0.r_2, flags: Int) {
        when (variant) {
            0 -> LoginScreens.SectionTitle(title, message, composer, e0.s_2.Z(changed or 1));
            1 -> contactButton(title, message, composer, e0.s_2.Z(changed or 1));
            else -> contactButton(title, message, composer, e0.s_2.Z(changed or 1));
        }
    }
}
