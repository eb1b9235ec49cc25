/*
 * Sets busy while startSharing runs and clears it even when that call throws.
 */
package app.map

import kotlinx.coroutines.flow.update

suspend fun LocationSharingViewModel.clearSending(groupId: String) {
    _state.update { it.copy(busy = true) }
    try {
        startSharing(groupId)
    } finally {
        _state.update { it.copy(busy = false) }
    }
}
