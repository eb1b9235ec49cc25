package app.documents

import com.elroria.app.data.Item
import app.home.AppStateStore
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Passes the current state values to updateItem and calls reset when it succeeds.
class ConfirmCoroutine(
    val position: ItemActions,
    val itemStateHolder: Item,
    val positionStateHolder: AppStateStore,
    val graphNodeRow: MutableState<String>,
    val graphRowEditor: MutableState<String>,
    val inputPositionStateHolder: MutableState<String>,
    val cadScenario: MutableState<List<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // All four values are read before updateItem runs, so edits made while it suspends are not
        // sent.
        val firstText = graphNodeRow.value
        val secondText = graphRowEditor.value
        val thirdText = inputPositionStateHolder.value
        val entries = cadScenario.value
        // When updateItem returns false, the state store is left as it was.
        if (position.updateItem(itemStateHolder, firstText, secondText, thirdText, entries)) positionStateHolder.reset()
    }
}
