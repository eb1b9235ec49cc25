/*
 * A composable lambda object that renders SectionText when kind is 0 and CampaignSummary for any
 * other kind. Before rendering, it sets bit 0 of the stored changed flags and passes them through
 * updateChangedFlags.
 */
package app.campaign

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.model.CampaignDetails
import app.summary.CampaignSummary

class CampaignTextLambda(
    private val item: CampaignDetails,
    private val changed: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        val updated = updateChangedFlags(changed or 1)
        when (kind) {
            0 -> SectionText(item, composer, updated)
            else -> CampaignSummary(item, composer, updated)
        }
    }
}
