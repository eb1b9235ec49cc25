package com.elroria.app.data

import kotlinx.serialization.Serializable

/** Version settings per platform. */
@Serializable
data class AppVersionConfig(
    val android: PlatformVersion = PlatformVersion(),
    val ios: PlatformVersion = PlatformVersion(),
)
