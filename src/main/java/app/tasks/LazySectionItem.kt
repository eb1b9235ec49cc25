/*
 * Lazy-list item that draws one section row: unless skipped, it wraps a ComposableSection in
 * Column and marks only the final index as last.
 */
package app.tasks

import app.header.HeaderAction
import app.share.OneArgAction
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class LazySectionItem(
    private val index: Int,
    private val items: ArrayList<Any>,
    private val isSubscribed: Boolean,
    private val header: HeaderAction,
    private val body: OneArgAction,
    private val footer: IconSlot,
) : LazyItemScope.(Composer, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x00000051) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // For example, index 2 in a 3-entry list is last, while index 1 is not.
        val isLast = index == items.lastIndex
        ComposableSection(isSubscribed, header, body, footer, 0).let {
            // The first and third flags are always false for section rows.
            Column(false, isLast, false, it, composer, 0x00000c06, 4)
        }
    }
}
