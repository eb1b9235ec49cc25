package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Leaving a group: what becomes of the items one owns there, and who takes over as admin. */
@Serializable
data class LeaveGroupBody(
    @SerialName("owned_items_disposition") val ownedItemsDisposition: OwnedItemsDisposition,
    @SerialName("transfer_owner_id") val transferOwnerId: String? = null,
)
