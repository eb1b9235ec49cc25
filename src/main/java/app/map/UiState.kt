package app.map

import app.repository.GroupMember
import app.repository.SavedPlace

/**
 * An immutable snapshot, changed through copy as clearSending does.
 */
data class UiState(
    val sharers: List<String>,
    val members: List<GroupMember>,
    val savedPlaces: List<SavedPlace>,
    val iAmSharing: Boolean,
    val busy: Boolean,
    val online: Boolean,
    val loadedOnce: Boolean,
    val nudges: Map<String, Long>,
)
