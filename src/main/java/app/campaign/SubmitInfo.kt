package app.campaign

import com.elroria.app.data.CampaignDrawer

/** The order's total in cents and its currency; both null when nothing in the drawer is priced. */
data class PriceSummary(val cents: Int?, val currency: String?)

/** What an order carries beside its selections: the total the user saw and its currency. */
data class SubmitInfo(val totalAmount: Int?, val currency: String?)

/** The total of the drawer as it stands, from the chosen options and the stepper counts. */
internal fun buildSubmitInfo(
    drawer: CampaignDrawer,
    optionSelections: Map<String, String>,
    stepperValues: Map<String, Int>,
): SubmitInfo = computeTotal(drawer, stepperValues, optionSelections).let { SubmitInfo(it.cents, it.currency) }
