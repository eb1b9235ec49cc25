/*
 * Draws a single taskRow from the stored header, body and footer, or skips the whole group when
 * Compose allows it.
 */
package app.tasks

import app.header.HeaderAction
import app.share.OneArgAction
import androidx.compose.runtime.Composer

class ComposableSection(
    private val branch: Boolean,
    private val header: HeaderAction,
    private val body: OneArgAction,
    private val footer: IconSlot,
    private val variant: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // Skipping happens only when the composer is skipping and the masked flags equal
                // 2; otherwise taskRow is called with zero flags.
                if ((changed and 0x0000000b) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    app.tasks.taskRow(branch, header, body, footer, composer, 0)
                }
            }
            else -> {
                // This branch behaves exactly like variant 0, so every variant value gives the
                // same row.
                if ((changed and 0x0000000b) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    app.tasks.taskRow(branch, header, body, footer, composer, 0)
                }
            }
        }
    }
}
