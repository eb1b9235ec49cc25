/*
 * Dispatches one untyped argument by kind: kind 0 sets up a kotlinx.serialization JsonBuilder, and
 * any other kind adds a single empty-list item to a LazyListScope.
 */
package app.expense

import androidx.compose.foundation.lazy.LazyListScope
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonBuilder

internal class ConfigLambda(
  private val kind: Int,
) : OneArgAction {
  @OptIn(ExperimentalSerializationApi::class)
  override fun invoke(p1: Any) {
    when (kind) {
      0 -> {
        // Json { ... } configuration
        val builder = p1 as JsonBuilder
        // Dropping nulls and defaults keeps output short, and unknown keys no longer fail
        // decoding.
        builder.explicitNulls = false
        builder.encodeDefaults = false
        builder.ignoreUnknownKeys = true
      }
      else -> {
        // LazyColumn { ... } content: a single item
        (p1 as LazyListScope).item { EmptyListContent() }
      }
    }
  }
}
