/*
 * A composable lambda object that dispatches on kind. Kind 0 renders PriceLine, kind 1 renders
 * LargeRing with a State<Float>, and any other kind renders QuantityStepper with an Int callback.
 * The secondary constructor fixes kind at 0.
 */
package app.campaign

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import app.quantity.QuantityStepper
import app.tags.LargeRing
import com.elroria.app.data.CampaignComponent

class PriceContentLambda(
    private val target: Any?,
    private val value: Int,
    private val changed: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {

    constructor(item: CampaignComponent.Price, value: Int, changed: Int) : this(item, value, changed, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) {
        val updated = updateChangedFlags(changed or 1)
        // target must hold the type its kind expects, or the cast throws when the lambda is
        // invoked.
        when (kind) {
            0 -> PriceLine(target as CampaignComponent.Price, value, composer, updated)
            1 -> LargeRing(value, target as State<Float>, composer, updated)
            else -> QuantityStepper(value, target as (Int) -> Unit, composer, updated)
        }
    }
}
