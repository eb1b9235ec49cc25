/*
 * Forwards p1 as the composer to AccountSettingsKt.showEmailLinkDialog for id 0, or to
 * showPasswordSection for any other id, passing the same four stored dependencies to both. p2 is
 * never read.
 */
package app.auth2

import app.home.AppStateStore
import app.repository.AuthRepository
import app.settings.SettingsRepository
import kotlin.jvm.internal.Lambda

class RenderWithArgsLambda(
    val appState: AppStateStore,
    val settings: SettingsRepository,
    val onClearError: AuthRepository,
    val emailSending: AccountViewModel,
    val linkedProviders: Int,
    val id: Int
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as e0.r_2
        // linkedProviders has its lowest bit set before it goes to e0.s_2.Z, so 4 becomes 5 and 5
        // stays 5.
        val changed = e0.s_2.Z(linkedProviders or 1)
        when (id) {
            0 -> {
                AccountSettingsKt.showEmailLinkDialog(appState, settings, onClearError, emailSending, composer, changed)
                return Unit
            }
            else -> {
                AccountSettingsKt.showPasswordSection(appState, settings, onClearError, emailSending, composer, changed)
                return Unit
            }
        }
    }
}
