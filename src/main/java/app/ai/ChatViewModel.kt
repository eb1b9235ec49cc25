package app.ai

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatViewModel(
    val repo: AiActionSync,
    private val scope: CoroutineScope
) {
    /**
     * Writable flows stay private so callers only observe the read-only views. Loading starts
     * false and messages start empty.
     */
    private val _loadingState = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _loadingState.asStateFlow()

    private val _messagesState = MutableStateFlow<List<AiChatMessage>>(emptyList())
    val messages: StateFlow<List<AiChatMessage>> = _messagesState.asStateFlow()
}
