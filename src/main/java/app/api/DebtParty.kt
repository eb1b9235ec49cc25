package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One side of a debt: a user or a guest. */
@Serializable
data class DebtParty(
    val id: String = "",
    @SerialName("user_id") val userId: String? = null,
    @SerialName("guest_id") val guestId: String? = null,
    val name: String? = null,
) {
    /** "guest" for a guest, else "user". */
    val type: String get() = if (guestId != null) "guest" else "user"
}
