package app.ai

import app.api.ApiException
import app.api.ItemType
import app.repository.ExpenseRepository
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve as resolveString
import com.elroria.app.data.ApiError
import com.elroria.app.data.PatchItemBody

/**
 * Thin, non-UI seam between the AI screens, the AI service and the local
 * repository. It owns the repository writes and re-pulls that follow an AI
 * result; nothing here renders Compose state.
 */
class AiActionSync(
    private val repo: ExpenseRepository,
    internal val transport: ApiClient,
    private val prefs: AiSettings,
) {
    /**
     * True when [prefs] is configured, when the remote config's managed flag
     * is set, or when the repository check on the current key passes. Any
     * failure of that check counts as false.
     */
    suspend fun isReady(): Boolean {
        if (prefs.isConfigured) return true
        // An admin who manages the AI needs no configured key.
        if (repo.aiConfig.value.managedEnabled) return true
        // Any exception from the check yields false instead of propagating.
        return runCatching { repo.verifyKey(repo.currentGroupId.value) }
            .getOrDefault(false)
    }

    /**
     * Sends one chat turn together with its [history] to the AI service.
     * Provider, model and the user's own key only ship when [prefs] is
     * configured. Throws an [ApiException] (400, `no_group`) without a group.
     */
    suspend fun sendAiAction(
        history: ArrayList<AiChatBubble>,
        sessionId: String?,
    ): AiChatResponse {
        // Without a group, this fails before any service call is made.
        val key = repo.currentGroupId.value ?: throw ApiException(400, ApiError("no_group", resolveString(StringResources.noGroup, SettingsRepository.currentLanguage)))
        // Read once so provider, model and the user's key are all sent or all left null together.
        val configured = prefs.isConfigured
        return transport.callService(
            AiSuspendLambdaOwner(
                AiChatRequest(
                    groupId = key,
                    provider = if (configured) prefs.provider.value else null,
                    model = if (configured) prefs.model.value else null,
                    apiKey = if (configured) prefs.getApiKey() else null,
                    sessionId = sessionId,
                    messages = history.map { AiChatMessage(it.role, it.text) },
                ),
            ),
        )
    }

    /**
     * Deletes a chat session. Best-effort: a failure here is ignored.
     */
    suspend fun requestSession(sessionId: String) {
        runCatching { transport.callService(AiSuspendLambdaText(sessionId)) }
    }

    /** Gives a chat session a new title. Throws on failure. */
    suspend fun renameSession(sessionId: String, title: String): AiSessionSummary =
        transport.callService { renameSession(sessionId, AiRenameBody(title)) }

    /**
     * Re-pulls every item type. A failing pull is ignored and the next type
     * is still pulled.
     */
    suspend fun syncAllTypes() {
        ItemType.entries.forEach { type ->
            runCatching { repo.syncType(type) }
        }
    }

    /**
     * Re-pulls whatever the given actions touched: everything (plus the
     * group) for updated or deleted items, otherwise tasks ("task*" kinds),
     * events and the group's expenses as needed. Unknown kinds are ignored;
     * every re-pull is best-effort.
     */
    suspend fun onItemsChanged(actions: List<AiAction>) {
        // An empty action list triggers no pulls at all.
        if (actions.isEmpty()) return
        val kinds = actions.map(AiAction::kind)
        // An updated or deleted item can be of any type: re-pull everything.
        if (kinds.any { it == "item_updated" || it == "item_deleted" }) {
            syncAllTypes()
            // The group pull also needs the key; without one, only the item types are re-pulled.
            repo.currentGroupId.value?.let { key ->
                runCatching { repo.syncGroup(key) }
            }
            // Returning here keeps the narrower pulls below from running a second time.
            return
        }
        // A prefix match covers every task-related kind with one pull.
        if (kinds.any { it.startsWith("task") }) runCatching { repo.syncType(ItemType.TASK) }
        if (kinds.any { it == "event" }) runCatching { repo.syncType(ItemType.EVENT) }
        // Both expense kinds share a single group pull, which is skipped when there is no key.
        if (kinds.any { it == "expense" || it == "personal_expense" }) {
            repo.currentGroupId.value?.let { key -> runCatching { repo.syncGroup(key) } }
        }
    }

    /**
     * The user's chat sessions. Throws on failure.
     */
    suspend fun fetchGroups(): List<AiSessionSummary> = transport.callService(AiSuspendLambdaNone())

    /**
     * Patches the item's flag, then re-pulls tasks. Only the re-pull is
     * best-effort; a failing patch throws.
     */
    suspend fun setItemFlag(
        itemId: String,
        done: Boolean,
    ) {
        // This call is not wrapped, so a failed patch throws and the task re-pull never runs.
        repo.patchItem(itemId, PatchItemBody(done = done))
        runCatching { repo.syncType(ItemType.TASK) }
    }
}
