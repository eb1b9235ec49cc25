/*
 * Builds edit handlers for one entry of a Compose-held list of name and phone pairs. Each handler
 * copies the list, replaces the entry at its index and writes the new list back to the state.
 */
package app.feature.items

import androidx.compose.runtime.MutableState

/**
 * Обновление полей выбранного получателя в списке.
 */
object ContactFieldUpdater {
    fun create(
        localSelectedContacts: MutableState<List<Pair<String, String?>>>,
        index: Int,
        type: Int,
    ): (String) -> Unit {
        // Type 0 edits the name and any other type edits the phone. Each branch keeps the other
        // half of the pair.
        return when (type) {
            0 -> { newValue ->
                localSelectedContacts.value = localSelectedContacts.value.toMutableList().apply {
                    set(index, newValue to get(index).second)
                }
            }

            else -> { newValue ->
                localSelectedContacts.value = localSelectedContacts.value.toMutableList().apply {
                    val current = get(index)
                    // A blank phone is stored as null, so ("Ann", "1") with the input "  " becomes
                    // ("Ann", null).
                    val newPhone = if (newValue.isBlank()) null else newValue
                    set(index, current.first to newPhone)
                }
            }
        }
    }
}
