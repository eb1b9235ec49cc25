package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Joining a group by its invite code. */
@Serializable
data class JoinGroupBody(@SerialName("invite_code") val inviteCode: String)
