package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for creating an item. */
@Serializable
data class CreateItemBody(
    val id: String? = null,
    val type: String,
    val title: String,
    val visibility: String,
    @SerialName("group_id") val groupId: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("event_at") val eventAt: String? = null,
    @SerialName("event_end_at") val eventEndAt: String? = null,
    @SerialName("event_tz") val eventTz: String? = null,
    @SerialName("remind_at") val remindAt: String? = null,
    val notify: Boolean? = null,
    val done: Boolean? = null,
    val place: String? = null,
    val emoji: String? = null,
    val icon: String? = null,
    val color: String? = null,
    val link: String? = null,
    val assignees: List<String>? = null,
    @SerialName("file_id") val fileId: String? = null,
    @SerialName("parent_id") val parentId: String? = null,
    @SerialName("folder_id") val folderId: String? = null,
    @SerialName("folder_kind") val folderKind: String? = null,
    val position: Double? = null,
    val signoff: String? = null,
    @SerialName("signoff_members") val signoffMembers: List<String>? = null,
    val tags: List<String> = emptyList(),
)
