package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The pending requests to join one group. */
@Serializable
data class JoinRequestsResponse(val requests: List<JoinRequest> = emptyList())
