// Stand-in for the app's REST backend and its sign-in (identity) service, written for this
// project's tests and start command: the in-memory state and the rules that act on it.
package com.elroria.backend

import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A sign-in identity; email and password are null for accounts made through Telegram. */
internal class Account(val uid: String, var email: String?, var password: String?, val providers: MutableSet<String>)

/** The backend's user record, as GET me answers it. */
internal class Profile(
    val uid: String,
    var displayName: String = "",
    var phone: String? = null,
    var avatarFileId: String? = null,
    var telegramId: String? = null,
    var onboarded: Boolean? = null,
    var locale: String? = null,
)

internal class Group(val id: String, var name: String, val joinCode: String, var memberApprove: Boolean = true) {
    /** uid → role ("admin" or "member"), in joining order; a group always keeps an admin. */
    val members = LinkedHashMap<String, String>()
    val festivals = linkedSetOf<String>()
    fun role(uid: String) = members[uid]
    fun isManager(uid: String) = role(uid) == "admin"
    fun isLastAdmin(uid: String) = isManager(uid) && members.count { it.value == "admin" } == 1
}

internal class JoinRequest(val id: String, val groupId: String, val uid: String) {
    var status = "pending"
    val createdAt: String = Instant.now().toString()
}

internal class Credential(val uid: String, val secret: String, var revoked: Boolean = false)

internal class Store {
    val accounts = LinkedHashMap<String, Account>()
    val profiles = HashMap<String, Profile>()
    val idTokens = HashMap<String, String>()
    val customTokens = HashMap<String, String>()
    /** "google.com:<external token>" → uid. */
    val externalIds = HashMap<String, String>()
    val credentials = HashMap<String, Credential>()
    val groups = LinkedHashMap<String, Group>()
    val requests = mutableListOf<JoinRequest>()
    val festivals: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val items: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    /** uid → festival ids the user connected to. */
    val userFestivals = HashMap<String, MutableSet<String>>()
    /** guest id → festival id it said hello from (null when none). */
    val guests = HashMap<String, String?>()
    val devices = HashMap<String, JsonObject>()
    val resetMails = mutableListOf<String>()
    val loggedOut = mutableListOf<String>()
    val live = LiveState()

    private val random = SecureRandom()
    private var seq = 0

    fun nextId(prefix: String) = "$prefix${++seq}"

    fun randomToken(): String = ByteArray(24).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    // ─── Accounts and tokens ────────────────────────────────────────

    fun accountByEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun newAccount(email: String?, password: String?, provider: String): Account =
        Account(nextId("u"), email, password, linkedSetOf(provider)).also { accounts[it.uid] = it }

    fun issueIdToken(uid: String) = randomToken().also { idTokens[it] = uid }

    fun issueCustomToken(uid: String) = randomToken().also { customTokens[it] = uid }

    /** The identity service's sign-in answer: `{uid, email, idToken, providers}`. */
    fun signInJson(account: Account) = buildJsonObject {
        put("uid", account.uid)
        account.email?.let { put("email", it) }
        put("providers", JsonArray(account.providers.map(::JsonPrimitive)))
        put("idToken", issueIdToken(account.uid))
    }

    /** Removes the user everywhere: profile, memberships, requests, credentials and tokens. */
    fun deleteUser(uid: String) {
        groupsOf(uid).forEach { removeMember(it, uid, force = true) }
        requests.removeAll { it.uid == uid }
        credentials.values.removeAll { it.uid == uid }
        idTokens.values.removeAll { it == uid }
        customTokens.values.removeAll { it == uid }
        externalIds.values.removeAll { it == uid }
        userFestivals.remove(uid)
        profiles.remove(uid)
        accounts.remove(uid)
    }

    // ─── Groups ─────────────────────────────────────────────────────

    fun groupsOf(uid: String) = groups.values.filter { uid in it.members }

    fun group(id: String) = groups[id] ?: fail(404, "not_found", "No group $id")

    /** The group, checked to have the caller as a member (or, with [manager], an admin). */
    fun groupFor(id: String, uid: String, manager: Boolean = false): Group {
        val g = group(id)
        if (uid !in g.members) fail(403, "forbidden", "Not a member of this group")
        if (manager && !g.isManager(uid)) fail(403, "forbidden", "Only the group's admins may do this")
        return g
    }

    fun checkName(name: String?): String = name?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "invalid_name", "The group needs a name")

    fun createGroup(ownerUid: String, name: String?, maxGroups: Int): Group {
        val clean = checkName(name)
        checkRoomFor(ownerUid, maxGroups)
        return Group(nextId("g"), clean, newJoinCode()).also {
            it.members[ownerUid] = "admin"
            groups[it.id] = it
        }
    }

    /** 400 max_groups_reached when the user already belongs to [maxGroups] groups. */
    fun checkRoomFor(uid: String, maxGroups: Int) {
        if (groupsOf(uid).size >= maxGroups) fail(400, "max_groups_reached", "Already in $maxGroups groups")
    }

    fun checkNotFull(g: Group) {
        if (g.members.size >= CrewBackend.MAX_MEMBERS) fail(409, "group_full", "The group has ${CrewBackend.MAX_MEMBERS} members")
    }

    private fun newJoinCode(): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = String(CharArray(4) { alphabet[random.nextInt(alphabet.length)] })
            if (groups.values.none { it.joinCode == code }) return code
        }
    }

    fun groupByCode(code: String): Group? {
        val clean = code.uppercase().filter { it.isLetterOrDigit() }
        return groups.values.firstOrNull { it.joinCode == clean }
    }

    /**
     * Takes [uid] out of [g]. The last admin leaving others behind makes [heir] (a member) admin;
     * without one, the leave is refused (409 last_admin) unless [force]d, when the longest-standing
     * member takes over. A group left empty is deleted.
     */
    fun removeMember(g: Group, uid: String, heir: String? = null, force: Boolean = false) {
        if (uid !in g.members) return
        val others = g.members.keys - uid
        if (g.isLastAdmin(uid) && others.isNotEmpty()) {
            val next = heir?.takeIf { it in others }
                ?: if (force) others.first() else fail(409, "last_admin", "Appoint another admin first")
            g.members[next] = "admin"
        }
        g.members.remove(uid)
        if (g.members.isEmpty()) deleteGroup(g)
    }

    fun deleteGroup(g: Group) {
        groups.remove(g.id)
        requests.removeAll { it.groupId == g.id }
    }

    /**
     * A group's items (only [owner]'s when given; only documents, or only the rest, as [documents]
     * says) are deleted with [mode] "delete", else go back to their owners as personal items.
     */
    fun disposeItems(groupId: String, owner: String?, documents: Boolean?, mode: String) {
        fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.content
        val hit = items.filter {
            it.text("group_id") == groupId && (owner == null || it.text("owner_id") == owner) &&
                (documents == null || (it.text("type") == "document") == documents)
        }
        items.removeAll(hit)
        if (mode != "delete") items += hit.map { JsonObject(it - "group_id" - "group_ids" + ("visibility" to JsonPrimitive("personal"))) }
    }

    fun pendingFor(g: Group) = requests.filter { it.groupId == g.id && it.status == "pending" }

    // ─── JSON views (the app's data classes) ────────────────────────

    fun displayName(uid: String) = profiles[uid]?.displayName.orEmpty()

    fun userJson(p: Profile) = buildJsonObject {
        put("id", p.uid)
        put("display_name", p.displayName)
        p.phone?.let { put("phone", it) }
        p.avatarFileId?.let { put("avatar_file_id", it) }
        p.telegramId?.let { put("linked_telegram_id", it) }
        p.onboarded?.let { put("onboarded", it) }
        p.locale?.let { put("locale", it) }
        accounts[p.uid]?.email?.let { put("email", it) }
    }

    /** Group as [uid] sees it: their role, and the pending requests only for admins. */
    fun groupJson(g: Group, uid: String) = buildJsonObject {
        put("id", g.id)
        put("name", g.name)
        put("join_code", g.joinCode)
        g.role(uid)?.let { put("role", it) }
        put("members_count", g.members.size)
        put("pending_requests_count", if (g.isManager(uid)) pendingFor(g).size else 0)
        put("member_approve", g.memberApprove)
    }

    fun membersJson(g: Group) = g.members.map { (uid, role) ->
        val p = profiles[uid]
        buildJsonObject {
            put("user_id", uid)
            put("display_name", p?.displayName.orEmpty())
            put("role", role)
            p?.phone?.let { put("phone", it) }
            p?.avatarFileId?.let { put("avatar_file_id", it) }
            put("is_sharing_location", live.isSharing(g.id, uid))
            live.pings[uid]?.let { put("last_active_at", it.at.toString()) }
            put("is_online", false)
        }
    }

    /** A join request with every field either view needs (JoinRequest and MyJoinRequest). */
    fun requestJson(r: JoinRequest) = buildJsonObject {
        put("id", r.id)
        put("group_id", r.groupId)
        groups[r.groupId]?.let { put("group_name", it.name) }
        put("user_id", r.uid)
        put("display_name", displayName(r.uid))
        put("status", r.status)
        put("created_at", r.createdAt)
    }

    /** A catalogue festival with its connection state for a group, or else for the user. */
    fun festivalJson(f: JsonObject, uid: String?, groupId: String?): JsonObject {
        val id = (f["id"] as? JsonPrimitive)?.content
        val connected = if (groupId != null) groups[groupId]?.festivals?.contains(id) == true
        else uid != null && userFestivals[uid]?.contains(id) == true
        val count = groups.values.count { id in it.festivals } + userFestivals.values.count { id in it }
        return JsonObject(f + mapOf("connected" to JsonPrimitive(connected), "connected_count" to JsonPrimitive(count)))
    }

    fun festival(id: String) = festivals.firstOrNull { (it["id"] as? JsonPrimitive)?.content == id }
        ?: fail(404, "not_found", "No festival $id")
}
