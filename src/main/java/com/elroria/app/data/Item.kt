/*
 * A single flat serializable record holds items of differing kinds. The kind is given by the plain
 * `type` string, and the fields for contacts, events, files, links, folders and sign-off sit side
 * by side, most of them nullable.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Item(
    val id: String,
    val type: String,
    @SerialName("owner_id") val ownerId: String? = null,
    @SerialName("group_id") val groupId: String? = null,
    @SerialName("group_ids") val groupIds: List<String>? = null,
    val visibility: String = "personal",
    val title: String = "",
    val description: String? = null,
    // contact / location
    val phone: String? = null,
    val address: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    // event / reminder
    @SerialName("event_at") val eventAt: String? = null,
    @SerialName("event_end_at") val eventEndAt: String? = null,
    @SerialName("event_tz") val eventTz: String? = null,
    val place: String? = null,
    @SerialName("remind_at") val remindAt: String? = null,
    val notify: Boolean? = null,
    val done: Boolean = false,
    // look
    val emoji: String? = null,
    val icon: String? = null,
    val color: String? = null,
    // file
    @SerialName("file_id") val fileId: String? = null,
    @SerialName("file_mime") val fileMime: String? = null,
    @SerialName("file_name") val fileName: String? = null,
    // link
    val link: String? = null,
    val assignees: List<String>? = null,
    // folders
    @SerialName("parent_id") val parentId: String? = null,
    @SerialName("folder_id") val folderId: String? = null,
    @SerialName("folder_kind") val folderKind: String? = null,
    val position: Double? = null,
    // sign-off
    val signoff: String? = null,
    @SerialName("confirmed_by") val confirmedBy: List<String>? = null,
    @SerialName("signoff_members") val signoffMembers: List<String>? = null,
    @SerialName("done_by") val doneBy: String? = null,
    @SerialName("done_at") val doneAt: String? = null,
    // meta
    val tags: List<String> = emptyList(),
    val source: String? = null,
    @SerialName("festival_id") val festivalId: String? = null,
    @SerialName("festival_name") val festivalName: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
