/*
 * Models one announcement decoded from JSON, mapping snake_case keys like group_id onto camelCase
 * properties.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, groupId, createdBy and title are required; missing optional keys decode as null,
 * version 1 or type "event".
 */
@Serializable
data class Announcement(
    val id: String,
    @SerialName("group_id") val groupId: String,
    @SerialName("created_by") val createdBy: String,
    val version: Int = 1,
    val type: String = "event",
    val title: String,
    @SerialName("parent_id") val parentId: String? = null,
    val position: Double? = null,
    val description: String? = null,
    @SerialName("event_at") val eventAt: String? = null,
    val place: String? = null,
    val link: String? = null,
    val subscribed: Boolean? = null,
    @SerialName("update_available") val updateAvailable: Boolean? = null,
)
