package app.item

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.ItemType
import com.elroria.app.store.CrewRepository
import com.elroria.app.ui.shell.ShellController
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
    private val errorState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val isPublic: Boolean,
    private val priceState: MutableState<Any?>,
    private val repository: CrewRepository,
    private val titleText: String,
    private val descriptionText: String,
    private val controller: ShellController,
    private val tagState: State<Any?>,
    private val dateState: MutableState<Any?>,
    private val timeState: MutableState<Any?>,
    private val locationState: MutableState<Any?>,
    private val photoState: MutableState<Any?>,
    private val tagsState: MutableState<Any?>,
    private val colorState: MutableState<Any?>,
    private val sizeState: MutableState<Any?>,
    private val weightState: MutableState<Any?>,
    private val noteState: MutableState<Any?>,
    private val urgentState: MutableState<Any?>,
    private val remindState: MutableState<Any?>,
    private val ownerState: MutableState<Any?>,
    private val shareState: MutableState<Any?>,
    private val visibilityState: MutableState<Any?>,
    private val priorityState: MutableState<Any?>,
    private val pinnedState: MutableState<Any?>,
    private val archivedState: MutableState<Any?>,
) : () -> Unit {

    override fun invoke() {
        // The error is cleared first so an earlier message does not remain once the checks pass.
        errorState.value = null
        // Checks run in order. The first one that fails sets its message and nothing is launched.
        when {
            (!useFixedText) -> {
                errorState.value = fixedText
            }

            (itemType == ItemType.LOCATION && !forceSubmit) -> {
                errorState.value = fallbackText
            }

            else -> {
                // Loading is set before the launch so the busy state shows at once. Both
                // loadingState and errorState are passed on so the launched work can update them.
                loadingState.value = true

                // invoke returns right after launching and does not wait for the creation.
                scope.launch(
                    block = CreateItemAction(
                        isPublic = isPublic,
                        priceState = priceState,
                        itemType = itemType,
                        repository = repository,
                        titleText = titleText,
                        descriptionText = descriptionText,
                        controller = controller,
                        tagState = tagState as MutableState<Any>,
                        dateState = dateState,
                        timeState = timeState,
                        locationState = locationState,
                        photoState = photoState,
                        tagsState = tagsState,
                        colorState = colorState,
                        sizeState = sizeState,
                        weightState = weightState,
                        noteState = noteState,
                        urgentState = urgentState,
                        remindState = remindState,
                        ownerState = ownerState,
                        shareState = shareState,
                        visibilityState = visibilityState,
                        priorityState = priorityState,
                        pinnedState = pinnedState,
                        archivedState = archivedState,
                        loadingState = loadingState,
                        errorState = errorState,
                    )
                )
            }
        }
    }
}
