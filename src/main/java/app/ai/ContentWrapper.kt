/*
 * Restarts an overlay composable when its recompose scope runs again. Each instance stores the
 * AppStateStore, the OverlayRequest, the changed mask from the first call, and a variant number
 * that selects which overlay to call. The overlays live in the campaign, documents, expense,
 * festival and item packages, and each one receives the same navigator and request.
 */
package app.ai

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.campaign.CampaignOverlay
import app.documents.DocumentDetailOverlay
import app.documents.DocumentEditorOverlay
import app.documents.DocumentsOverlay
import app.expense.ExpenseDetailOverlay
import app.expense.ExpenseEditorOverlay
import app.expense.ExpenseFilterOverlay
import app.expense.ExpenseSplitOverlay
import app.expense.ExpenseSummaryOverlay
import app.expense.ExpensesOverlay
import app.festival.GroupDetailOverlay
import app.festival.GroupEditorOverlay
import app.festival.GroupsOverlay
import app.home.AppStateStore
import app.home.OverlayRequest
import app.item.ItemDetailOverlay
import app.item.ItemsOverlay

// Restarts the matching overlay composable when its scope is recomposed.
internal class ContentWrapper(
    private val navigator: AppStateStore,
    private val overlay: OverlayRequest,
    private val changed: Int,
    private val variant: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming int p2 is ignored. The stored changed mask from the original call is reused
     * instead, so the restart sees the same parameter state as the first composition.
     */
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        when (variant) {
            // ORing 1 sets the lowest bit of the mask, which Compose uses to force the call to run
            // rather than skip. updateChangedFlags is the runtime helper that adjusts a saved mask
            // before it is passed back in on restart.
            0 -> AssistantOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            1 -> CampaignOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            // Variants 1 and 2 make the identical call, as do other runs of numbers such as 19 to
            // 24. What happens depends only on which overlay a number maps to.
            2 -> CampaignOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            3 -> DocumentsOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            4 -> DocumentDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            5 -> DocumentDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            6 -> DocumentEditorOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            7 -> ExpensesOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            8 -> ExpensesOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            9 -> ExpenseDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            10 -> ExpenseDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            11 -> ExpenseDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            12 -> ExpenseEditorOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            13 -> ExpenseSplitOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            14 -> ExpenseFilterOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            15 -> ExpenseFilterOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            16 -> ExpenseSummaryOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            17 -> ExpenseSummaryOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            18 -> GroupsOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            19 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            20 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            21 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            22 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            23 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            24 -> GroupDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            25 -> GroupEditorOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            26 -> ItemsOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            27 -> ItemDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            // Variant 28 and the else branch both reach ItemDetailOverlay. The else branch covers
            // 29, negative numbers and anything larger, so an unknown variant shows item detail
            // rather than failing.
            28 -> ItemDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
            else -> ItemDetailOverlay(navigator, overlay, composer, updateChangedFlags(changed or 1))
        }
    }
}
