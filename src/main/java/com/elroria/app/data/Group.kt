/*
 * Describes a group decoded from JSON, mapping its snake_case keys onto Kotlin property names.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and name are required; the optional fields decode to null when their keys are absent.
 */
@Serializable
data class Group(
    val id: String,
    val name: String,
    @SerialName("join_code") val joinCode: String? = null,
    val role: String? = null,
    @SerialName("members_count") val membersCount: Int? = null,
    @SerialName("pending_requests_count") val pendingRequestsCount: Int? = null,
)
