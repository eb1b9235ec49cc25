/*
 * Captures the arguments of one composable call and replays that call when Compose invokes the
 * lambda, with kind picking which of the three targets runs and how value is cast.
 */
package app.auth

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.tasks.AgendaRows
import com.elroria.app.data.Announcement
import kotlin.jvm.internal.Lambda

/** Restart lambda that calls one of three composables again with the arguments it captured. */
class ContentLambda(
    private val value: Any?,
    private val first: Boolean,
    private val second: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    /**
     * Stores the modifier as value and fixes kind at 2, so invoke takes the else branch.
     */
    constructor(first: Boolean, second: Boolean, onClick: () -> Unit, modifier: Modifier, changed: Int) :
        this(modifier, first, second, onClick, changed, 2)

    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // Each branch passes the captured flags with bit 0 set through updateChangedFlags; the
            // flags argument of invoke is ignored.
            0 -> LoginScreens.ProviderButton(value as String, first, second, onClick, composer, updateChangedFlags(changed or 1))
            1 -> AgendaRows.drawAnnouncement(value as Announcement, first, second, onClick, composer, updateChangedFlags(changed or 1))
            else -> AgendaRows.showSelectableCard(first, second, onClick, value as Modifier, composer, updateChangedFlags(changed or 1))
        }
    }
}
