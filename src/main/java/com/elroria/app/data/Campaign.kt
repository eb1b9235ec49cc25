package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A campaign the backend runs: its drawer (the order form), or a link to open when it has none. */
@Serializable
data class Campaign(
    @SerialName("id") val Id: String = "",
    @SerialName("drawer") val Drawer: CampaignDrawer? = null,
    val url: String? = null,
    @SerialName("header_button") val HeaderButton: CampaignHeaderButton? = null,
)

/** The campaign's pill in the top bar, shown from [StartTime] to [EndTime] (ISO instants). */
@Serializable
data class CampaignHeaderButton(
    @SerialName("title") val Title: String = "",
    @SerialName("start_time") val StartTime: String? = null,
    @SerialName("end_time") val EndTime: String? = null,
)

/** The campaign's order form: titles, then its components in order. */
@Serializable
data class CampaignDrawer(
    val title: String = "",
    @SerialName("title_tag") val titleTag: String? = null,
    @SerialName("headline") val Headline: String? = null,
    @SerialName("components") val Components: List<CampaignComponent> = emptyList(),
)
