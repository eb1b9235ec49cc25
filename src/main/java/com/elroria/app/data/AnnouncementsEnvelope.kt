/*
 * Decodes announcements under the JSON key data, empty when that key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementsEnvelope(val data: List<Announcement> = emptyList())
