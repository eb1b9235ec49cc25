package app.ai

import app.analytics.AnalyticsHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The user's chat sessions: list, open, rename and delete. */
class ChatViewModel(
    val repo: AiActionSync,
    val scope: CoroutineScope
) {
    /**
     * Writable flows stay private so callers only observe the read-only views. Loading starts
     * false and messages start empty.
     */
    private val _loadingState = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _loadingState.asStateFlow()

    private val _messagesState = MutableStateFlow<List<AiSessionSummary>>(emptyList())
    val messages: StateFlow<List<AiSessionSummary>> = _messagesState.asStateFlow()

    /** Loading is set before the load is launched, so it is already true when the list shows. */
    fun loadSessions() {
        AnalyticsHub.broadcastScreen("ai_sessions")
        _loadingState.value = true
        scope.launch { LoadSessionsLambda(repo, _loadingState, _messagesState)() }
    }

    /** Fetches the session; [onOpened] runs only when it arrives. */
    fun openSession(sessionId: String, onOpened: (AiSessionDetail) -> Unit) {
        scope.launch { sendMessage(this@ChatViewModel, sessionId, onOpened) }
    }

    /** A blank title is not sent; the row shows the server's answer. */
    fun renameSession(sessionId: String, title: String) {
        if (title.isBlank()) return
        scope.launch {
            runCatching { repo.renameSession(sessionId, title.trim()) }.onSuccess { renamed ->
                _messagesState.value = _messagesState.value.map { if (it.sessionId == sessionId) renamed else it }
            }
        }
    }

    /** The session leaves the list before SendSessionLambda deletes it on the server. */
    fun deleteSession(sessionId: String) {
        _messagesState.value = _messagesState.value.filter { it.sessionId != sessionId }
        AnalyticsHub.broadcastEvent("ai_session_deleted", emptyMap())
        scope.launch { SendSessionLambda(repo, sessionId)() }
    }
}
