/*
 * Serializable preview of group_name plus members_count, which falls back to zero when absent.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvitePreview(
    @SerialName("group_name") val groupName: String,
    @SerialName("members_count") val membersCount: Int = 0,
)
