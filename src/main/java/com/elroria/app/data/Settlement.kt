/*
 * Describes a settlement record; SerialName maps its snake_case JSON keys onto camelCase
 * properties.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, from, amount and currency are required; every other field decodes as null when absent.
 */
@Serializable
data class Settlement(
    val id: String,
    @SerialName("group_id") val groupId: String? = null,
    @SerialName("created_by") val createdBy: String? = null,
    @SerialName("to_user_id") val toUserId: String? = null,
    val from: SettlementFromParty,
    val amount: Double,
    val currency: String,
    val note: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
