package app.api

import kotlinx.serialization.json.JsonBuilder

/**
 * A receiver lambda on JsonBuilder that sets its four flags.
 */
val jsonConfig: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = false
    coerceInputValues = true
}
