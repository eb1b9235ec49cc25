/*
 * Each field except `id` has a default, so a JSON object containing only `id` decodes to a `User`.
 * `@SerialName` maps snake_case JSON keys onto the properties.
 */
package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val phone: String? = null,
    @SerialName("display_name") val displayName: String = "",
    val locale: String? = null,
    @SerialName("avatar_file_id") val avatarFileId: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("linked_telegram_id") val linkedTelegramId: String? = null,
    val onboarded: Boolean? = null
)
