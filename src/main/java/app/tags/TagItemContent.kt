/*
 * Three-argument composable body that wraps one action and picks its UI by kind: kind 0 emits a
 * chip through b0.t0_2.a using the search label and icon from TagComposables, kind 1 passes the
 * action to D.a_2.h, and every other kind shows an icon button with the share icon. The first
 * argument is never read; the second is the composer and the third the changed flags.
 */
package app.tags

import androidx.compose.runtime.Composer
import app.icons.IconLoader
import app.share.ShareAction
import app.ui.UiKit
import kotlin.jvm.internal.Lambda

class TagItemContent(
    private val action: () -> Unit,
    private val kind: Int
) : Lambda<Unit>(3), (Any?, Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // When the changed flags masked with 0x51 equal 16 and the composer reports
                // skipping, the group is skipped and nothing is emitted again.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    b0.t0_2.a(
                        action,
                        TagComposables.searchChipLabel,
                        null,
                        false,
                        TagComposables.searchChipIcon,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        24624,
                        0,
                        2028
                    )
                }
            }

            1 -> {
                val composer = p2 as Composer
                D.a_2.h(action, composer, 0)
            }

            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The action is cast to ShareAction here, so this kind must be built with a
                    // ShareAction or invoke throws ClassCastException.
                    UiKit.ActionIconButton(
                        IconLoader.rememberIcon(UiKit.shareIcon, composer),
                        action as ShareAction,
                        composer,
                        0
                    )
                }
            }
        }
    }
}
