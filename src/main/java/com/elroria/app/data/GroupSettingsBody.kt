/*
 * Serializable group settings body whose fields are all optional and default to null.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * nudge_schedule is typed as a raw JsonElement, so no class fixes its JSON shape.
 */
@Serializable
data class GroupSettingsBody(
    val name: String? = null,
    @SerialName("member_approve") val memberApprove: Boolean? = null,
    @SerialName("nudge_schedule") val nudgeSchedule: JsonElement? = null,
)
