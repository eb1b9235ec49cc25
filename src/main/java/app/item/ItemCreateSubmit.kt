/*
 * A click handler for the item-create sheet. It first clears the error, then takes the first
 * matching case. If useFixedText is false, fixedText becomes the error. If the item is a LOCATION
 * and forceSubmit is false, fallbackText becomes the error. Otherwise it marks loading and
 * launches create in scope.
 */
package app.item

import androidx.compose.runtime.MutableState
import app.api.ItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit action of the item create sheet: reports a validation error or launches the creation.
 */
class ItemCreateSubmit(
    private val useFixedText: Boolean,
    private val fixedText: String,
    private val itemType: ItemType,
    private val forceSubmit: Boolean,
    private val fallbackText: String,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val create: CreateItemAction,
) : () -> Unit {

    override fun invoke() {
        // Clearing first means an earlier error does not stay visible once a later press passes
        // both checks.
        errorState.value = null
        when {
            (!useFixedText) -> {
                errorState.value = fixedText
            }

            (itemType == ItemType.LOCATION && !forceSubmit) -> {
                errorState.value = fallbackText
            }

            else -> {
                // Loading is set synchronously, before the coroutine starts, and create receives
                // the launched coroutine as its scope.
                loadingState.value = true

                scope.launch { create(this) }
            }
        }
    }
}
