/*
 * Draws one festival either as a card or as a list item, depending on the screen value, and
 * forwards the selection state and the select callback unchanged.
 */
package app.auth

import androidx.compose.runtime.Composable
import app.data.Festival
import app.norlavio.FestivalItem

@Composable
fun FestivalDetailsWrapper(
    screen: FestivalScreen,
    festival: Festival,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    when (screen) {
        FestivalScreen.FESTIVAL_CARD -> FestivalCard(festival, selected, onSelect)
        FestivalScreen.FESTIVAL_ITEM -> FestivalItem(festival, selected, onSelect)
    }
}
