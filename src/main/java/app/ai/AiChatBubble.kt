/*
 * Chat message value: role, text, error flag, plus optional actions and cards.
 */
package app.ai

data class AiChatBubble(
    val id: Long,
    val role: String,
    val text: String,
    val isError: Boolean = false,
    val actions: List<AiAction> = emptyList(),
    val cards: List<AiCard> = emptyList()
)
