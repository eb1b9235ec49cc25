/*
 * Serializable update body: title, event_at and place are each optional strings that default to
 * null, so any of them may be left unset.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatchAnnouncementBody(
    @SerialName("title") val title: String? = null,
    @SerialName("event_at") val eventAt: String? = null,
    @SerialName("place") val place: String? = null,
)
