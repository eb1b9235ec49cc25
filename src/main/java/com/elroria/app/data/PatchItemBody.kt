/*
 * Carries item fields for kotlinx serialization; each property is nullable with a null default, so
 * callers set only the fields they need.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatchItemBody(
    val title: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("event_at") val eventAt: String? = null,
    @SerialName("event_end_at") val eventEndAt: String? = null,
    @SerialName("event_tz") val eventTz: String? = null,
    @SerialName("remind_at") val remindAt: String? = null,
    val notify: Boolean? = null,
    val done: Boolean? = null,
    val place: String? = null,
    val link: String? = null,
    val icon: String? = null,
    val color: String? = null,
    val position: Double? = null,
    val tags: List<String>? = null,
)
