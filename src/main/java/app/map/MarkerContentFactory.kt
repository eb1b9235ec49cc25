/*
 * Compose content lambda that skips when it is allowed to. Otherwise it calls y1_2.n with a
 * settings click action and a content slot chosen by kind: kind 0 pairs action variant 1 with
 * ScreenState.content, and any other kind pairs variant 2 with AgendaSingletons.content.
 */
package app.map

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.auth.BiometricSettingsAction
import app.tasks.AgendaSingletons
import b0.y1_2

/** (Composer, Int) -> Unit that calls [y1_2.n] with a [BiometricSettingsAction] click handler. */
class MarkerContentFactory(
    private val parent: MutableState<Any?>,
    private val context: Context,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Standard skip check: when the masked changed bits equal 2 and the composer is skipping,
        // the whole group is skipped.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (kind == 0) {
            y1_2.n(
                BiometricSettingsAction(parent, context, 1),
                null, false, null, null, null, null, null, null,
                ScreenState.content,
                composer, 805306368, 510,
            )
            return
        }
        y1_2.n(
            BiometricSettingsAction(parent, context, 2),
            null, false, null, null, null, null, null, null,
            AgendaSingletons.content,
            composer, 805306368, 510,
        )
    }
}
