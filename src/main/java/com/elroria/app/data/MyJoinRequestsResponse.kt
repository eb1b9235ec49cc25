/*
 * Holds a list of MyJoinRequest read from the "join_requests" key, which decodes as an empty list
 * when the key is absent.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyJoinRequestsResponse(
    @SerialName("join_requests") val requests: List<MyJoinRequest> = emptyList(),
)
