// Stand-in for the app's REST backend (the `/v1/` half of the backend stand-in), written for this
// project's tests and start command: the endpoints of app.api.CrewApi, on the in-memory Store.
package com.elroria.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

private val empty = JsonObject(emptyMap())

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.content

internal fun Router.apiRoutes(backend: CrewBackend) {
    val store = backend.store

    /** The caller's profile, made on first sight (not onboarded yet) unless sign-ups are paused. */
    fun profileOf(uid: String): Profile = store.profiles[uid] ?: run {
        if (backend.signupsPaused) fail(403, "signups_paused", "Sign-ups are paused")
        Profile(uid, onboarded = false).also { store.profiles[uid] = it }
    }

    fun Call.me() = store.userJson(profileOf(uid))

    fun Call.flag(name: String) = (body[name] as? JsonPrimitive)?.booleanOrNull

    /** The BiometricAuthResponse shape: a one-time custom token for identity/custom, and the user. */
    fun signInAnswer(uid: String) = buildJsonObject {
        put("custom_token", store.issueCustomToken(uid))
        store.profiles[uid]?.let { put("user", store.userJson(it)) }
    }

    fun itemsJson(list: List<JsonObject>) = buildJsonObject { put("items", JsonArray(list)) }

    // ─── Startup ────────────────────────────────────────────────────

    on("GET config") {
        buildJsonObject { put("ai", backend.ai.config) }
    }

    on("GET config/app-version") {
        val platform = buildJsonObject { put("minVersion", "0.0.0"); put("latestVersion", "0.0.0") }
        buildJsonObject { put("android", platform); put("ios", platform) }
    }

    // ─── Auth ───────────────────────────────────────────────────────

    open("POST auth/lookup") {
        val account = store.accountByEmail(need("email"))
        buildJsonObject {
            put("exists", account != null)
            put("providers", JsonArray(account?.providers.orEmpty().map(::JsonPrimitive)))
        }
    }

    on("POST auth/logout") {
        store.loggedOut += uid
        token?.let(store.idTokens::remove)
        empty
    }

    // Telegram: the linked account signs in; an unknown Telegram id gets a new account.
    open("POST auth/telegram") {
        if (!telegramSigned(body)) fail(401, "invalid_telegram_auth", "The Telegram login is not signed")
        val telegramId = need("id")
        val uid = store.profiles.values.firstOrNull { it.telegramId == telegramId }?.uid ?: run {
            if (backend.signupsPaused) fail(403, "signups_paused", "Sign-ups are paused")
            val name = listOfNotNull(str("first_name"), str("last_name")).joinToString(" ")
            store.newAccount(null, null, "telegram").uid.also {
                store.profiles[it] = Profile(it, name.ifBlank { str("username").orEmpty() }, telegramId = telegramId, onboarded = false)
            }
        }
        signInAnswer(uid)
    }

    on("POST me/link/telegram") {
        val telegramId = need("id")
        val holder = store.profiles.values.firstOrNull { it.telegramId == telegramId }
        if (holder != null && holder.uid != uid) fail(409, "telegram_in_use", "This Telegram account is linked to another user")
        profileOf(uid).telegramId = telegramId
        me()
    }

    on("DELETE me/link/telegram") {
        profileOf(uid).telegramId = null
        me()
    }

    // ─── Biometric ──────────────────────────────────────────────────

    on("POST me/biometric") {
        val id = need("credential_id")
        val existing = store.credentials[id]
        if (existing != null && existing.uid != uid) fail(409, "credential_in_use", "Credential belongs to another user")
        store.credentials[id] = Credential(uid, need("secret"))
        null
    }

    on("DELETE me/biometric") {
        val credential = store.credentials[need("credential_id")]
        if (credential == null || credential.uid != uid) fail(404, "not_found", "No such credential")
        credential.revoked = true
        null
    }

    open("POST auth/biometric") {
        val credential = store.credentials[need("credential_id")]
        if (credential == null || credential.revoked || credential.secret != str("secret") || credential.uid !in store.accounts)
            fail(401, "invalid_credential", "Quick sign-in is no longer valid")
        signInAnswer(credential.uid)
    }

    // ─── User ───────────────────────────────────────────────────────

    on("GET me") { me() }

    on("PATCH me") {
        val p = profileOf(uid)
        str("display_name")?.let { p.displayName = it.trim() }
        if ("phone" in body) p.phone = str("phone")
        if ("avatar_file_id" in body) p.avatarFileId = str("avatar_file_id")?.takeIf { id -> id.isNotBlank() }
        str("locale")?.let { p.locale = it }
        flag("onboarded")?.let { p.onboarded = it }
        me()
    }

    // The only admin of a group that has other members hands admin on before the account goes.
    on("DELETE me") {
        if (store.groupsOf(uid).any { it.isLastAdmin(uid) && it.members.size > 1 }) {
            fail(422, "admin_transfer_required", "Transfer admin of your groups first")
        }
        store.deleteUser(uid)
        empty
    }

    // ─── Guest ──────────────────────────────────────────────────────

    open("POST guest/hello") {
        val guestId = headers.getFirst("X-Guest-Id") ?: fail(400, "invalid_request", "Missing X-Guest-Id")
        val festivalId = str("festival_id")
        store.guests[guestId] = festivalId ?: store.guests[guestId]
        buildJsonObject { put("guest_id", guestId); store.guests[guestId]?.let { put("festival_id", it) } }
    }

    open("GET guest/festivals") {
        buildJsonObject { put("festivals", JsonArray(store.festivals.map { store.festivalJson(it, null, null) })) }
    }

    open("GET guest/festivals/{fid}/items") {
        store.festival(param("fid"))
        val type = query["type"]
        itemsJson(store.items.filter { it.text("festival_id") == param("fid") && (type == null || it.text("type") == type) })
    }

    open("POST guest/devices") {
        val deviceToken = need("token")
        store.devices[deviceToken] = body
        buildJsonObject { put("token", deviceToken) }
    }

    open("DELETE guest/devices/{token}") {
        store.devices.remove(param("token"))
        empty
    }

    // The guest's festival comes along to the new account.
    on("POST me/guest-convert") {
        val guestId = need("guest_id")
        if (guestId !in store.guests) fail(404, "not_found", "Unknown guest")
        store.guests.remove(guestId)?.let { store.userFestivals.getOrPut(uid) { linkedSetOf() } += it }
        buildJsonObject { put("converted", true); put("guest_id", guestId) }
    }

    // ─── Festivals ──────────────────────────────────────────────────

    on("GET festivals") {
        val groupId = query["group_id"]?.also { store.groupFor(it, uid) }
        buildJsonObject { put("festivals", JsonArray(store.festivals.map { store.festivalJson(it, uid, groupId) })) }
    }

    on("POST me/festivals/{fid}") {
        val fid = param("fid")
        store.festival(fid)
        store.userFestivals.getOrPut(uid) { linkedSetOf() } += fid
        buildJsonObject { put("connected", true); put("festival_id", fid) }
    }

    on("POST groups/{id}/festivals/{fid}") {
        store.festival(param("fid"))
        store.groupFor(param("id"), uid).festivals += param("fid")
        null
    }

    on("DELETE groups/{id}/festivals/{fid}") {
        store.groupFor(param("id"), uid).festivals -= param("fid")
        null
    }

    // ─── Groups ─────────────────────────────────────────────────────

    on("GET groups") {
        buildJsonObject { put("groups", JsonArray(store.groupsOf(uid).map { store.groupJson(it, uid) })) }
    }

    on("POST groups") {
        store.groupJson(store.createGroup(uid, str("name"), backend.maxGroups), uid)
    }

    // Renames, and also takes the GroupSettingsBody's member_approve on the same path.
    on("PATCH groups/{id}") {
        val g = store.groupFor(param("id"), uid, manager = true)
        if ("name" in body) g.name = store.checkName(str("name"))
        flag("member_approve")?.let { g.memberApprove = it }
        store.groupJson(g, uid)
    }

    // The group's items and its documents go back to their owners or are deleted, as the body says.
    on("DELETE groups/{id}") {
        val g = store.groupFor(param("id"), uid, manager = true)
        store.disposeItems(g.id, null, false, need("items_mode"))
        store.disposeItems(g.id, null, true, str("files_mode") ?: "return_to_owners")
        store.deleteGroup(g)
        null
    }

    on("GET groups/{id}/members") {
        buildJsonObject { put("members", JsonArray(store.membersJson(store.groupFor(param("id"), uid)))) }
    }

    // Admins set roles; the group's last admin cannot be made a member.
    on("POST groups/{id}/members/{uid}/role") {
        val g = store.groupFor(param("id"), uid, manager = true)
        val target = param("uid")
        val role = need("role")
        if (role !in setOf("admin", "member")) fail(400, "invalid_role", "Unknown role $role")
        if (g.role(target) == null) fail(404, "not_found", "Not a member")
        if (role == "member" && g.isLastAdmin(target)) fail(409, "last_admin", "A group must keep at least one admin")
        g.members[target] = role
        buildJsonObject { put("user_id", target); put("role", g.role(target)!!) }
    }

    // The last admin names who takes over; "return_to_owner" takes the leaver's items out of the group.
    on("POST groups/{id}/leave") {
        val g = store.groupFor(param("id"), uid)
        store.removeMember(g, uid, heir = str("transfer_owner_id"))
        val mode = ((body["owned_items_disposition"] as? JsonObject)?.get("mode") as? JsonPrimitive)?.content
        if (mode == "return_to_owner") store.disposeItems(g.id, uid, null, mode)
        null
    }

    on("GET groups/{id}/guests") {
        store.groupFor(param("id"), uid)
        buildJsonObject { putJsonArray("guests") {} }
    }

    // ─── Invites and joining ────────────────────────────────────────

    on("GET invites/{code}") {
        val g = store.groupByCode(param("code")) ?: fail(404, "not_found", "No group with this code")
        buildJsonObject { put("group_id", g.id); put("group_name", g.name); put("members_count", g.members.size) }
    }

    on("POST groups/join") {
        val g = store.groupByCode(need("invite_code")) ?: fail(404, "not_found", "No group with this code")
        if (uid in g.members) return@on buildJsonObject { put("status", "joined"); put("group", store.groupJson(g, uid)) }
        store.checkRoomFor(uid, backend.maxGroups)
        store.checkNotFull(g)
        if (g.memberApprove) {
            val request = store.requests.firstOrNull { it.groupId == g.id && it.uid == uid && it.status == "pending" }
                ?: JoinRequest(store.nextId("jr"), g.id, uid).also { store.requests += it }
            buildJsonObject { put("status", "pending"); put("request_id", request.id); put("group_name", g.name) }
        } else {
            g.members[uid] = "member"
            buildJsonObject { put("status", "joined"); put("group", store.groupJson(g, uid)) }
        }
    }

    on("GET me/join-requests") {
        buildJsonObject { put("join_requests", JsonArray(store.requests.filter { it.uid == uid }.map(store::requestJson))) }
    }

    on("GET groups/{id}/join-requests") {
        val g = store.groupFor(param("id"), uid, manager = true)
        buildJsonObject { put("requests", JsonArray(store.pendingFor(g).map(store::requestJson))) }
    }

    fun Call.pendingRequest(): Pair<Group, JoinRequest> {
        val g = store.groupFor(param("id"), uid, manager = true)
        val request = store.pendingFor(g).firstOrNull { it.id == param("requestId") } ?: fail(404, "not_found", "No such request")
        return g to request
    }

    on("POST groups/{id}/join-requests/{requestId}/approve") {
        val (g, request) = pendingRequest()
        store.checkNotFull(g)
        store.checkRoomFor(request.uid, backend.maxGroups)
        g.members[request.uid] = "member"
        request.status = "approved"
        null
    }

    on("POST groups/{id}/join-requests/{requestId}/reject") {
        pendingRequest().second.status = "rejected"
        null
    }

    // ─── Items (the seedable store; ItemRoutes changes them). Scope "all" adds the caller's personal items to a group's ───

    on("GET items") {
        val type = query["type"]
        val groupId = query["group_id"]?.also { store.groupFor(it, uid) }
        val mine = store.groupsOf(uid).map { it.id }.toSet()
        itemsJson(store.items.filter { item ->
            val groups = listOfNotNull(item.text("group_id")) + (item["group_ids"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content }
            val visible = item.text("owner_id") == uid || groups.any { it in mine }
            visible && (type == null || item.text("type") == type) && (groupId == null || groupId in groups || (query["scope"] == "all" && groups.isEmpty())) &&
                (query["scope"] != "personal" || groups.isEmpty())
        })
    }
}
