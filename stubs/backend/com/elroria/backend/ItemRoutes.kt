// Stand-in for the app's REST backend, written for this project's tests and start command: the
// generic item endpoints of app.api.CrewApi (items of every type: location, contact, task, event,
// document, folder, link), on the in-memory Store's items.
package com.elroria.backend

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

private fun JsonElement?.strings(): List<String>? = (this as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }

/** The groups an item is shared to: group_ids, else its group_id. */
internal fun JsonObject.itemGroups(): List<String> = this["group_ids"].strings() ?: listOfNotNull(text("group_id"))

/** Keys that only the backend sets; a create or a patch that sends them is not obeyed for them. */
private val ownKeys = setOf("id", "owner_id", "group_id", "group_ids", "visibility", "created_at", "done_by", "done_at", "confirmed_by")

internal fun Router.itemRoutes(backend: CrewBackend) {
    val store = backend.store

    fun Call.flag(name: String) = (body[name] as? JsonPrimitive)?.booleanOrNull ?: fail(400, "invalid_request", "Missing $name")

    /** The item in the path with its index; 404 when there is none, 403 when the caller may not see it. */
    fun Call.item(): Pair<Int, JsonObject> {
        val index = store.items.indexOfFirst { it.text("id") == param("id") }
        if (index < 0) fail(404, "not_found", "No item ${param("id")}")
        val item = store.items[index]
        val mine = store.groupsOf(uid).map { it.id }.toSet()
        if (item.text("owner_id") != uid && item.itemGroups().none { it in mine }) fail(403, "forbidden", "Not your item")
        return index to item
    }

    fun checkTitle(title: JsonElement?) {
        if ((title as? JsonPrimitive)?.content?.isBlank() != false) fail(400, "invalid_title", "The item needs a title")
    }

    /** Changes the item in the path: [change] gets its fields, the answer is the stored item. */
    fun Call.update(change: Call.(MutableMap<String, JsonElement>) -> Unit): JsonObject {
        val (index, item) = item()
        return JsonObject(item.toMutableMap().also { change(it) }).also { store.items[index] = it }
    }

    fun MutableMap<String, JsonElement>.shareTo(groups: List<String>) {
        if (groups.isEmpty()) {
            keys.removeAll(setOf("group_id", "group_ids", "assignees"))
            this["visibility"] = JsonPrimitive("personal")
        } else {
            this["group_id"] = JsonPrimitive(groups.first())
            this["group_ids"] = JsonArray(groups.map(::JsonPrimitive))
            this["visibility"] = JsonPrimitive("group")
        }
    }

    // A client-made id that is already the caller's answers that item, so a replayed create is harmless.
    on("POST items") {
        need("type")
        checkTitle(body["title"])
        val groupId = str("group_id")?.also { store.groupFor(it, uid) }
        str("id")?.let { id -> store.items.firstOrNull { it.text("id") == id } }?.let {
            return@on if (it.text("owner_id") == uid) it else fail(409, "conflict", "Item ${it.text("id")} exists")
        }
        val fields = body.filterValues { it !is JsonNull }.filterKeys { it !in ownKeys }.toMutableMap()
        fields["id"] = JsonPrimitive(str("id") ?: store.nextId("i"))
        fields["owner_id"] = JsonPrimitive(uid)
        fields["created_at"] = JsonPrimitive(Instant.now().toString())
        fields.putIfAbsent("tags", JsonArray(emptyList()))
        fields.putIfAbsent("done", JsonPrimitive(false))
        fields.shareTo(listOfNotNull(groupId))
        JsonObject(fields).also { store.items += it }
    }

    // Only the keys sent change; a key sent as null is cleared.
    on("PATCH items/{id}") {
        if ("title" in body) checkTitle(body["title"])
        update { fields ->
            body.filterKeys { it !in ownKeys && it != "type" }.forEach { (k, v) -> if (v is JsonNull) fields.remove(k) else fields[k] = v }
        }
    }

    on("DELETE items/{id}") {
        store.items.removeAt(item().first)
        null
    }

    // A sign-off ("personal") item records who confirmed and is done once every required member
    // did: its signoff_members, else the members of the group in the body or of its own group.
    on("POST items/{id}/done") {
        val done = flag("done")
        update { fields ->
            val item = JsonObject(fields)
            if (item.text("signoff") == "personal") {
                val confirmed = item["confirmed_by"].strings().orEmpty().toMutableList().apply { remove(uid); if (done) add(uid) }
                val required = item["signoff_members"].strings()?.takeIf { it.isNotEmpty() }
                    ?: (str("group_id") ?: item.itemGroups().firstOrNull())?.let { store.groups[it]?.members?.keys?.toList() }.orEmpty()
                fields["confirmed_by"] = JsonArray(confirmed.map(::JsonPrimitive))
                fields["done"] = JsonPrimitive(required.isNotEmpty() && required.all { it in confirmed })
            } else fields["done"] = JsonPrimitive(done)
            if (fields["done"] == JsonPrimitive(true)) {
                fields["done_by"] = JsonPrimitive(uid)
                fields["done_at"] = JsonPrimitive(Instant.now().toString())
            } else fields.keys.removeAll(setOf("done_by", "done_at"))
        }
    }

    on("POST items/{id}/notify") {
        val notify = flag("notify")
        update { it["notify"] = JsonPrimitive(notify) }
    }

    // Adds the groups of group_ids (else group_id), each one of the caller's groups, to the item's;
    // assignees when sent.
    on("POST items/{id}/share") {
        val groups = (body["group_ids"].strings()?.takeIf { it.isNotEmpty() } ?: listOf(need("group_id"))).distinct()
        groups.forEach { store.groupFor(it, uid) }
        update { fields ->
            fields.shareTo((JsonObject(fields).itemGroups() + groups).distinct())
            body["assignees"]?.takeIf { it !is JsonNull }?.let { fields["assignees"] = it }
        }
    }

    // The item leaves its groups and is its owner's personal item again.
    on("POST items/{id}/unshare") {
        update { it.shareTo(emptyList()) }
    }

    on("POST items/{id}/tags") {
        val tags = body["tags"].strings() ?: fail(400, "invalid_request", "Missing tags")
        update { it["tags"] = JsonArray(tags.map(String::trim).filter(String::isNotEmpty).distinct().map(::JsonPrimitive)) }
    }
}
