/*
 * Serializable JSON body with a token, a platform and an optional festival_id.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestDeviceBody(
    val token: String,
    val platform: String,
    @SerialName("festival_id") val festivalId: String? = null,
) {
    /**
     * Sets platform to "android", so callers pass only the token and festivalId.
     */
    constructor(token: String, festivalId: String?) : this(token, "android", festivalId)
}
