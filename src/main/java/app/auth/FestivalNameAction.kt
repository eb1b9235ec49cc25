/*
 * Builds a click handler that marks the given festival as selected by its id.
 */
package app.auth

import app.data.Festival

internal fun festivalNameAction(vm: ProfileViewModel, festival: Festival): () -> Unit = {
    vm.setSelectedId(festival.id)
}
