package com.elroria.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// --- AI 提供者 ---

@Serializable
data class AIRemoteConfig(
    val enabled: Boolean = false,
    @SerialName("byok_allowed")
    val byokAllowed: Boolean = false,
    val providers: List<String> = emptyList(),
    val models: Map<String, List<String>> = emptyMap(),
    @SerialName("managed_enabled")
    val managedEnabled: Boolean = false
)
