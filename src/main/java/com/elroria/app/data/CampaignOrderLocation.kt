package com.elroria.app.data

import kotlinx.serialization.Serializable

/** Where a campaign order is delivered. */
@Serializable
data class CampaignOrderLocation(val lat: Double, val lng: Double)
