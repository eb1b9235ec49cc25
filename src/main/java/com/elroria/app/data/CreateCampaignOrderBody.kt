/*
 * Holds the fields of a request to create a campaign order, serialized with kotlinx.serialization.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON that omits any key; totalAmount uses the
 * key total_amount.
 */
@Serializable
data class CreateCampaignOrderBody(
    val values: Map<String, String> = emptyMap(),
    val location: CampaignOrderLocation? = null,
    val note: String? = null,
    @SerialName("total_amount") val totalAmount: Int? = null,
    val currency: String? = null,
)
