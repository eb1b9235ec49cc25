/*
 * Builds the submit callbacks for the two forms. Each lambda reads its states when it is invoked,
 * not when it is built, so it always passes the latest field values to onSubmit.
 */
package app.feature.items

import androidx.compose.runtime.MutableState

/**
 * Обработчики кнопки подтверждения формы.
 */
object LocationFormSubmitAction {
    fun withContacts(
        onSubmit: (List<Pair<String, String?>>, String, Set<String>) -> Unit,
        selectedContacts: MutableState<List<Pair<String, String?>>>,
        messageState: MutableState<String>,
        groupIdsState: MutableState<Set<String>>,
    ): () -> Unit {
        // The three values are passed as they are, without trimming or filtering.
        return {
            onSubmit(
                selectedContacts.value,
                messageState.value,
                groupIdsState.value,
            )
        }
    }

    fun withFields(
        onSubmit: (String, String, String) -> Unit,
        titleState: MutableState<String>,
        phoneState: MutableState<String>,
        noteState: MutableState<String>,
    ): () -> Unit {
        // The title, phone and note go to onSubmit unchanged, in that order.
        return {
            onSubmit(
                titleState.value,
                phoneState.value,
                noteState.value,
            )
        }
    }
}
