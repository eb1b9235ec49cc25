package app.crew.snapshot

import kotlinx.serialization.json.JsonBuilder

// Shared configuration passed to Json { } builders.
val JSON_CONFIG: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = false
    coerceInputValues = true
}
