/*
 * Models campaign content as a closed set of serializable component kinds, each tagged by its
 * @SerialName so a polymorphic kotlinx.serialization decoder can choose the subclass from the type
 * discriminator. Every field has a default, so a payload may omit any field and still decode.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so an exhaustive when over the subclasses needs no else branch.
 */
@Serializable
sealed class CampaignComponent {

    @Serializable
    @SerialName("text")
    data class Text(val text: String = "") : CampaignComponent()

    @Serializable
    @SerialName("image")
    data class Image(val url: String = "") : CampaignComponent()

    @Serializable
    @SerialName("location")
    data class Location(val id: String = "", val label: String = "") : CampaignComponent()

    /**
     * Nothing here checks that min ≤ defaultValue ≤ max, and all three are 0 when absent.
     */
    @Serializable
    @SerialName("stepper")
    data class Stepper(
        val id: String = "",
        val label: String = "",
        val min: Int = 0,
        val max: Int = 0,
        @SerialName("default_value") val defaultValue: Int = 0,
    ) : CampaignComponent()

    /**
     * Not a component, only an element of Options.choices, so it needs no serial name.
     */
    @Serializable
    data class OptionChoice(
        val id: String = "",
        val label: String = "",
        @SerialName("price_amount") val priceAmount: Int = 0,
        val currency: String = "",
    )

    @Serializable
    @SerialName("options")
    data class Options(
        val id: String = "",
        val label: String = "",
        val choices: List<OptionChoice> = emptyList(),
    ) : CampaignComponent()

    @Serializable
    @SerialName("price")
    data class Price(
        val id: String = "",
        val label: String = "",
        @SerialName("unit_amount") val unitAmount: Int = 0,
        val currency: String = "",
        @SerialName("qty_component_id") val qtyComponentId: String? = null,
    ) : CampaignComponent()

    @Serializable
    @SerialName("submit")
    data class Submit(val label: String = "") : CampaignComponent()

    @Serializable
    data object Unknown : CampaignComponent()
}
