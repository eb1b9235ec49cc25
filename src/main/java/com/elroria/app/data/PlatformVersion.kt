/*
 * Holds version and URL fields; each absent key decodes to its default instead of failing.
 */
package com.elroria.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PlatformVersion(
    val minVersion: String = "0.0.0",
    val storeUrl: String = "",
    val latestVersion: String = "0.0.0",
    val downloadUrl: String = "",
)
