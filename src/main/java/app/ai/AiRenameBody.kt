/*
 * Serializable request body holding only the new title for a rename.
 */
package app.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiRenameBody(val title: String)
