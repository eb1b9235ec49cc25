/*
 * Serializable request body for creating an announcement: only title is required, every other
 * field defaults to null, and eventAt and scheduledAt use the snake_case JSON keys event_at and
 * scheduled_at.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateAnnouncementBody(
    val title: String,
    @SerialName("event_at") val eventAt: String? = null,
    val place: String? = null,
    val type: String? = null,
    val description: String? = null,
    @SerialName("scheduled_at") val scheduledAt: String? = null,
    val link: String? = null,
)
