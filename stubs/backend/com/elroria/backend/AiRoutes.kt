// Stand-in for the AI assistant service (a language model behind the app's app.ai.AiApi), written
// for this project's tests and start command; the app reaches it at the `crew.ai.url` setting. No
// model runs here: it reads the request's last message and the group's items that the message
// names, does what the message asks (add a task or an expense, mark a task done) on the backend's store, and
// answers with a reply, the actions taken and cards of the items, keeping each user's chat sessions.
package com.elroria.backend

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** The AI side of the backend: the remote config the app reads, the service's switch and its sessions. */
class AiState {
    /** What `GET config` answers under "ai" (AIRemoteConfig); AI is off until a test turns it on. */
    @Volatile var config: JsonObject = configOf(enabled = false)

    /** While false, every chat call fails with 503, as when the model can't be reached. */
    @Volatile var available = true

    /** The bodies of the chat calls, in order. */
    val requests: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())

    internal val sessions = LinkedHashMap<String, AiSession>()

    /** Group id → how many calls without a user's key its sponsor pays for, and how many were made. */
    val sponsored = HashMap<String, Int>()
    internal val used = HashMap<String, Int>()

    /** Whether the managed AI answers a call without a key for [groupId]: the config's mode, or the group's sponsor quota. */
    internal fun managedFor(groupId: String) = (config["managed_enabled"] as? JsonPrimitive)?.booleanOrNull == true ||
        (used[groupId] ?: 0) < (sponsored[groupId] ?: 0)

    /** An AIRemoteConfig: [models] by provider; with [managed] the service answers without a user's key. */
    fun configOf(enabled: Boolean, managed: Boolean = false, models: Map<String, List<String>> = emptyMap()) = buildJsonObject {
        put("enabled", enabled)
        put("byok_allowed", models.isNotEmpty())
        putJsonArray("providers") { models.keys.forEach { add(JsonPrimitive(it)) } }
        putJsonObject("models") { models.forEach { (p, list) -> put(p, JsonArray(list.map(::JsonPrimitive))) } }
        put("managed_enabled", managed)
    }
}

internal class AiSession(val id: String, val uid: String, val groupId: String, var title: String) {
    val turns = mutableListOf<JsonObject>()
    var updatedAt: String = Instant.now().toString()
}

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

internal fun Router.aiRoutes(backend: CrewBackend) {
    val store = backend.store
    val ai = backend.ai

    fun Call.session() = ai.sessions[param("id")]?.takeIf { it.uid == uid } ?: fail(404, "not_found", "No session ${param("id")}")

    fun summary(s: AiSession) = buildJsonObject {
        put("id", s.id)
        put("title", s.title)
        s.turns.lastOrNull()?.text("text")?.let { put("preview", it.take(80)) }
        put("message_count", s.turns.size)
        put("updated_at", s.updatedAt)
        put("group_id", s.groupId)
    }

    fun card(item: JsonObject, intent: String) = buildJsonObject {
        val type = item.text("type") ?: "item"
        put("type", type)
        put("intent", intent)
        put("interactive", type == "task")
        put("item_id", item.text("id"))
        put("title", item.text("title").orEmpty())
        item["done"]?.let { put("done", it) }
        listOf("remind_at", "event_at", "place").forEach { key -> item.text(key)?.let { put(key, it) } }
    }

    fun action(kind: String, summary: String, item: JsonObject) = buildJsonObject {
        put("kind", kind)
        put("summary", summary)
        put("item_id", item.text("id"))
    }

    on("POST ai/chat") {
        val group = store.groupFor(need("group_id"), uid)
        if (!ai.available) fail(503, "ai_unavailable", "The assistant can't be reached right now")
        val config = ai.config
        if (str("api_key").isNullOrBlank()) {
            if (!ai.managedFor(group.id)) fail(400, "no_api_key", "Add your own AI key in the settings")
            ai.used[group.id] = (ai.used[group.id] ?: 0) + 1
        }
        str("provider")?.let { provider ->
            val models = (config["models"] as? JsonObject)?.get(provider) as? JsonArray
                ?: fail(400, "unknown_provider", "Unknown provider $provider")
            if (models.none { (it as JsonPrimitive).content == str("model") }) fail(400, "unknown_model", "Unknown model ${str("model")}")
        }
        ai.requests += body
        val message = (body["messages"] as? JsonArray).orEmpty().map { it as JsonObject }
            .lastOrNull { it.text("role") == "user" }?.text("content")?.trim()
            ?: fail(400, "invalid_request", "No message to answer")
        val session = str("session_id")?.let { id -> ai.sessions[id]?.takeIf { it.uid == uid } ?: fail(404, "not_found", "No session $id") }
            ?: AiSession(store.nextId("s"), uid, group.id, message.take(40)).also { ai.sessions[it.id] = it }

        val items = store.items.filter { it.text("group_id") == group.id }
        val actions = mutableListOf<JsonObject>()
        val cards = mutableListOf<JsonObject>()
        val addTask = Regex("^(?:add (?:a )?task|remind me to)\\s*:?\\s+(.+)$", RegexOption.IGNORE_CASE).find(message)
        val addExpense = Regex("^add (?:an )?expense\\s*:?\\s+(.+)\\s+(\\d+(?:\\.\\d+)?)$", RegexOption.IGNORE_CASE).find(message)
        val markDone = Regex("^(?:mark done|done|complete)\\s*:?\\s+(.+)$", RegexOption.IGNORE_CASE).find(message)
        val reply = when {
            addTask != null -> {
                val title = addTask.groupValues[1].trim()
                val task = buildJsonObject {
                    put("id", store.nextId("i"))
                    put("type", "task")
                    put("owner_id", uid)
                    put("group_id", group.id)
                    put("visibility", "group")
                    put("title", title)
                    put("done", false)
                }
                store.items += task
                actions += action("task", "Task added: $title", task)
                cards += card(task, "created")
                "Added the task “$title” to ${group.name}."
            }
            addExpense != null -> {
                val (title, amount) = addExpense.destructured
                val share = { listOf(Party("user", uid, null, null, amount.toDouble())) }
                val expense = StoredExpense(store.nextId("e"), group.id, title, amount.toDouble(), "ILS", uid, share(), share())
                backend.wallet.expenses[expense.id] = expense
                actions += action("expense", "Expense added: $title", buildJsonObject { put("id", expense.id) })
                "Added the expense “$title” to ${group.name}."
            }
            markDone != null -> {
                val name = markDone.groupValues[1].trim()
                val task = items.firstOrNull { it.text("type") == "task" && it.text("title").equals(name, ignoreCase = true) }
                if (task == null) "${group.name} has no task called “$name”."
                else {
                    val done = JsonObject(task + ("done" to JsonPrimitive(true)))
                    store.items[store.items.indexOf(task)] = done
                    actions += action("item_updated", "Task done: $name", done)
                    cards += card(done, "completed")
                    "Marked “$name” done."
                }
            }
            else -> {
                val named = items.filter { item -> item.text("title")?.takeIf { it.isNotBlank() }?.let { message.contains(it, ignoreCase = true) } == true }
                named.forEach { cards += card(it, "reference") }
                if (named.isEmpty()) "Nothing in ${group.name} matches “$message”."
                else "In ${group.name}: " + named.joinToString { "${it.text("title")} (${it.text("type")})" }
            }
        }
        val at = Instant.now().toString()
        session.turns += buildJsonObject { put("role", "user"); put("text", message); put("at", at) }
        session.turns += buildJsonObject {
            put("role", "assistant")
            put("text", reply)
            put("actions", JsonArray(actions))
            put("cards", JsonArray(cards))
            put("at", at)
        }
        session.updatedAt = at
        buildJsonObject {
            put("reply", reply)
            put("actions", JsonArray(actions))
            put("cards", JsonArray(cards))
            put("session_id", session.id)
            put("session_title", session.title)
        }
    }

    on("GET ai/sessions") {
        val mine = ai.sessions.values.filter { it.uid == uid }.sortedByDescending { it.updatedAt }
        val limit = query["limit"]?.toIntOrNull() ?: mine.size
        buildJsonObject { put("sessions", JsonArray(mine.take(limit).map(::summary))) }
    }

    on("GET ai/sessions/{id}") {
        val s = session()
        buildJsonObject {
            put("id", s.id)
            put("title", s.title)
            put("group_id", s.groupId)
            put("turns", JsonArray(s.turns))
        }
    }

    on("PATCH ai/sessions/{id}") {
        val s = session()
        s.title = str("title")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "invalid_title", "The chat needs a title")
        summary(s)
    }

    on("DELETE ai/sessions/{id}") {
        ai.sessions.remove(session().id)
        null
    }
}

/**
 * On the API's router: the group's managed AI usage (GET ai/usage). A task card's check
 * (PATCH items/{id} with `done`) goes to ItemRoutes.
 */
internal fun Router.aiItemRoutes(backend: CrewBackend) {
    val store = backend.store
    val ai = backend.ai
    on("GET ai/usage") {
        val group = store.groupFor(query["group_id"] ?: fail(400, "invalid_request", "Missing group_id"), uid)
        val limit = ai.sponsored[group.id] ?: 0
        val used = ai.used[group.id] ?: 0
        buildJsonObject {
            put("managed_enabled", (ai.config["managed_enabled"] as? JsonPrimitive)?.booleanOrNull == true)
            put("managed_available", ai.managedFor(group.id))
            put("i_am_sponsor", limit > 0 && group.isManager(uid))
            put("limit", limit)
            put("used", used)
            put("remaining", (limit - used).coerceAtLeast(0))
        }
    }
}
