package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A change to the signed-in user; only the fields given are sent. */
@Serializable
data class UpdateMeBody(
    @SerialName("display_name") val displayName: String? = null,
    val phone: String? = null,
    @SerialName("avatar_file_id") val avatarFileId: String? = null,
    val onboarded: Boolean? = null,
    val locale: String? = null,
)
