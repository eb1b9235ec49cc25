/*
 * Remote config reply: missing ai uses AIRemoteConfig defaults, missing appVersion stays null.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConfigResponse(
    val ai: AIRemoteConfig = AIRemoteConfig(),
    val appVersion: AppVersionConfig? = null,
)
