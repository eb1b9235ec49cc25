package app.analytics

import kotlinx.serialization.json.JsonBuilder

/** Builder settings for the JSON format. */
internal val JsonConfig: JsonBuilder.() -> Unit = {
    encodeDefaults = true
    ignoreUnknownKeys = true
}
