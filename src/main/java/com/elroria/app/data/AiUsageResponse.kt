/*
 * Holds a serializable reply about managed AI access and quota counts, with snake_case JSON keys
 * mapped through SerialName.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an absent key decodes as false or zero instead of failing.
 */
@Serializable
data class AiUsageResponse(
    @SerialName("managed_enabled")
    val managedEnabled: Boolean = false,
    @SerialName("managed_available")
    val managedAvailable: Boolean = false,
    @SerialName("i_am_sponsor")
    val iAmSponsor: Boolean = false,
    val limit: Int = 0,
    val used: Int = 0,
    val remaining: Int = 0
)
