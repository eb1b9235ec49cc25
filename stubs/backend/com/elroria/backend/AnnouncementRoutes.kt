// Stand-in for the app's REST backend, written for this project's tests and start command: the
// group announcements of app.api.CrewApi (list, create with an optional scheduled send and a link,
// edit, delete, subscribe and unsubscribe), on the in-memory Store.
package com.elroria.backend

import java.time.Instant
import java.time.OffsetDateTime
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One announcement of a group; [subscribers] are the members who follow it. */
internal class Announcement(val id: String, val groupId: String, val createdBy: String) {
    val fields = LinkedHashMap<String, JsonElement>()
    val subscribers = LinkedHashSet<String>()
    var version = 1
}

/** The announcements, per backend. */
internal val Store.announcements: MutableList<Announcement> get() = announcementLists.getOrPut(this) { mutableListOf() }
private val announcementLists = java.util.WeakHashMap<Store, MutableList<Announcement>>()

internal fun Router.announcementRoutes(backend: CrewBackend) {
    val store = backend.store
    val editable = listOf("title", "event_at", "place", "type", "description", "scheduled_at", "link")

    fun Call.json(a: Announcement) = JsonObject(buildJsonObject {
        put("id", a.id); put("group_id", a.groupId); put("created_by", a.createdBy); put("version", a.version)
        put("subscribed", uid in a.subscribers)
    } + a.fields)

    /** A scheduled announcement shows from its send time on; its author sees it at once. */
    fun Call.visible(a: Announcement): Boolean {
        val at = (a.fields["scheduled_at"] as? JsonPrimitive)?.content ?: return true
        return a.createdBy == uid || runCatching { OffsetDateTime.parse(at).toInstant() <= Instant.now() }.getOrDefault(true)
    }

    fun Call.title(required: Boolean) {
        val title = body["title"]
        if ((required || title != null) && (title as? JsonPrimitive)?.content?.isBlank() != false) fail(400, "invalid_title", "The announcement needs a title")
    }

    /** The announcement in the path; [manage] asks that the caller wrote it or manages its group. */
    fun Call.announcement(manage: Boolean = false): Announcement {
        val a = store.announcements.firstOrNull { it.id == param("id") } ?: fail(404, "not_found", "No announcement ${param("id")}")
        val g = store.groupFor(a.groupId, uid)
        if (manage && a.createdBy != uid && !g.isManager(uid)) fail(403, "forbidden", "Only its author or an admin may change it")
        return a
    }

    on("GET groups/{id}/announcements") {
        store.groupFor(param("id"), uid)
        buildJsonObject { put("data", JsonArray(store.announcements.filter { it.groupId == param("id") && visible(it) }.map { json(it) })) }
    }

    on("POST groups/{id}/announcements") {
        store.groupFor(param("id"), uid)
        title(required = true)
        val a = Announcement(store.nextId("an"), param("id"), uid)
        body.filterKeys { it in editable }.filterValues { it !is JsonNull }.forEach { (k, v) -> a.fields[k] = v }
        a.fields.putIfAbsent("type", JsonPrimitive("event"))
        store.announcements += a
        json(a)
    }

    on("PATCH announcements/{id}") {
        val a = announcement(manage = true)
        title(required = false)
        body.filterKeys { it in editable }.forEach { (k, v) -> if (v is JsonNull) a.fields.remove(k) else a.fields[k] = v }
        a.version++
        json(a)
    }

    on("DELETE announcements/{id}") {
        store.announcements.remove(announcement(manage = true))
        null
    }

    // Following an announcement adds it to the caller's own items; unfollowing takes that copy out.
    on("POST announcements/{id}/subscribe") {
        val a = announcement()
        if (a.subscribers.add(uid)) store.items += JsonObject(a.fields.filterKeys { it in listOf("title", "event_at", "place", "description", "link", "type") } + mapOf(
            "id" to JsonPrimitive(store.nextId("i")), "owner_id" to JsonPrimitive(uid), "parent_id" to JsonPrimitive(a.id),
            "visibility" to JsonPrimitive("personal"), "done" to JsonPrimitive(false), "tags" to JsonArray(emptyList())))
        null
    }

    on("DELETE announcements/{id}/subscription") {
        val a = announcement()
        a.subscribers -= uid
        store.items.removeAll { (it["parent_id"] as? JsonPrimitive)?.content == a.id && (it["owner_id"] as? JsonPrimitive)?.content == uid }
        null
    }
}
