/*
 * An immutable snapshot of the map screen. It holds who is sharing, the members, saved places,
 * your own sharing, busy and online flags, and each member's nudge status.
 */
package app.map

import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item as SavedPlace

data class UiState(
    val sharers: List<GroupLocation>,
    val members: List<GroupMember>,
    val savedPlaces: List<SavedPlace>,
    val iAmSharing: Boolean,
    val busy: Boolean,
    val online: Boolean,
    val loadedOnce: Boolean,
    val nudges: Map<String, SendStatus>,
)
