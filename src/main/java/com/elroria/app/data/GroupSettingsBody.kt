package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import s7.n_2

/**
 * Every field defaults to null, so a body can carry any subset.
 */
@Serializable
data class GroupSettingsBody(
    val name: String? = null,
    @SerialName("member_approve") val memberApprove: Boolean? = null,
    @SerialName("nudge_schedule") val nudgeSchedule: n_2? = null,
)
