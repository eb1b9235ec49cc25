/*
 * Decodes the campaign list, where a missing campaigns key yields an empty list.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CampaignsResponse(
    val campaigns: List<Campaign> = emptyList(),
)
