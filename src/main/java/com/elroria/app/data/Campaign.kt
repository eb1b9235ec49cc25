package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A campaign the backend runs; its drawer comes in with the campaign screens. */
@Serializable
data class Campaign(@SerialName("id") val Id: String = "")
