/*
 * Serializable reply for a campaign order; a missing id decodes as null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CampaignOrderResponse(val id: String? = null)
