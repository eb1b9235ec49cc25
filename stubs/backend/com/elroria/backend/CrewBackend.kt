// Stand-in for the app's REST backend and its sign-in (identity) service, written for this
// project's tests and start command: an in-memory HTTP server on 127.0.0.1.
package com.elroria.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * The backend the app reaches under [apiUrl] (`/v1/...`) and the sign-in service its Firebase
 * stand-in reaches under [identityUrl]. All state is in memory; every request runs under one lock.
 */
class CrewBackend private constructor() {
    internal val store = Store()
    internal val wallet = WalletState()
    val ai = AiState()
    private val lock = Any()
    private val identityRoutes = Router().apply { identityRoutes(this@CrewBackend) }
    private val apiRoutes = Router().apply { apiRoutes(this@CrewBackend) }
    private val aiRoutes = Router().apply { aiRoutes(this@CrewBackend) }
    init { apiRoutes.walletRoutes(this); apiRoutes.balanceRoutes(this) }
    init { apiRoutes.itemRoutes(this) }
    init { apiRoutes.aiItemRoutes(this) }
    internal val campaignState = CampaignState()
    init { apiRoutes.campaignRoutes(this) }
    init { apiRoutes.pushRoutes(this); identityRoutes.passwordRoutes(this) }
    internal val files = java.util.concurrent.ConcurrentHashMap<String, StoredFile>()
    init { apiRoutes.fileRoutes(this) }
    init { apiRoutes.locationRoutes(this) }
    private val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "crew-backend").apply { isDaemon = true } }
    init { apiRoutes.announcementRoutes(this) }
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val apiUrl: String get() = "http://127.0.0.1:${server.address.port}/v1/"
    val identityUrl: String get() = "http://127.0.0.1:${server.address.port}/identity/"
    val aiUrl: String get() = "http://127.0.0.1:${server.address.port}/assistant/"

    /** When set, GET me refuses to create a profile for a new account (403 signups_paused). */
    @Volatile var signupsPaused: Boolean = false

    /** The Telegram account that the stand-in Telegram login page signs in. */
    @Volatile var telegramUser = TelegramUser(777001, "Tal", "tal_fest")

    /** URL of the stand-in Telegram login page. */
    val telegramUrl: String get() = "http://127.0.0.1:${server.address.port}/telegram/auth"

    /** How many groups one user may belong to. */
    @Volatile var maxGroups: Int = 10

    companion object {
        const val MAX_MEMBERS = 20

        fun start(): CrewBackend = CrewBackend().apply {
            server.executor = executor
            server.createContext("/") { handle(it) }
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread { server.start() }.apply { isDaemon = true; start(); join() }
        }
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    // ─── Set-up and reads for tests ─────────────────────────────────

    val resetMails: List<String> get() = locked { store.resetMails.toList() }
    val loggedOut: List<String> get() = locked { store.loggedOut.toList() }

    /** The festival catalogue (Festival JSON: id, name, ...); tests may seed it. */
    val festivals: MutableList<JsonObject> get() = store.festivals

    /** Items (Item JSON: id, type, group_id, festival_id, ...) that GET items lists; seedable. */
    val items: MutableList<JsonObject> get() = store.items

    /** Creates a password account and its profile; returns the uid. */
    fun createAccount(email: String, password: String, displayName: String = ""): String = locked {
        require(store.accountByEmail(email) == null) { "account exists: $email" }
        val account = store.newAccount(email.trim(), password, "password")
        store.profiles[account.uid] = Profile(account.uid, displayName, onboarded = displayName.isNotBlank())
        account.uid
    }

    /** An ID token for the account, as identity/signIn would give. */
    fun signIn(email: String, password: String): String = locked {
        val account = store.accountByEmail(email)
        require(account != null && account.password == password) { "bad credentials for $email" }
        store.issueIdToken(account.uid)
    }

    fun customToken(uid: String): String = locked {
        require(uid in store.accounts) { "no account $uid" }
        store.issueCustomToken(uid)
    }

    fun createGroup(ownerUid: String, name: String): String = locked { store.createGroup(ownerUid, name, maxGroups).id }

    fun addMember(groupId: String, uid: String, role: String = "member") = locked {
        store.groups.getValue(groupId).members[uid] = role
    }

    /** Whether joining [groupId] by code waits for an admin's approval (the default). */
    fun requireApproval(groupId: String, required: Boolean) = locked {
        store.groups.getValue(groupId).memberApprove = required
    }

    /** A pending request of [uid] to join [groupId], as POST groups/join makes it; returns its id. */
    fun requestToJoin(groupId: String, uid: String): String =
        locked { JoinRequest(store.nextId("jr"), groupId, uid).also { store.requests += it }.id }

    fun profile(uid: String): JsonObject? = locked { store.profiles[uid]?.let(store::userJson) }

    /** The uid of the account with this email, if there is one. */
    fun uidOf(email: String): String? = locked { store.accountByEmail(email)?.uid }
    /** The sign-in methods of the account [uid] ("password", "google.com", ...). */
    fun providersOf(uid: String): Set<String> = locked { store.accounts[uid]?.providers?.toSet().orEmpty() }
    fun groupsOf(uid: String): List<JsonObject> = locked { store.groupsOf(uid).map { store.groupJson(it, uid) } }
    fun members(groupId: String): List<JsonObject> = locked { store.groups[groupId]?.let(store::membersJson).orEmpty() }
    fun joinRequests(groupId: String): List<JsonObject> =
        locked { store.requests.filter { it.groupId == groupId }.map(store::requestJson) }
    fun groupFestivals(groupId: String): List<String> = locked { store.groups[groupId]?.festivals?.toList().orEmpty() }

    /** The announcements of [groupId] (Announcement JSON, subscribed as [uid] sees it). */
    fun announcements(groupId: String, uid: String): List<JsonObject> = locked {
        store.announcements.filter { it.groupId == groupId }.map { a -> JsonObject(a.fields + ("id" to JsonPrimitive(a.id)) + ("subscribed" to JsonPrimitive(uid in a.subscribers))) }
    }

    /** Guest id → the festival it last said hello from (null when none). */
    fun guests(): Map<String, String?> = locked { store.guests.toMap() }
    fun userFestivals(uid: String): Set<String> = locked { store.userFestivals[uid]?.toSet().orEmpty() }

    internal fun <T> locked(block: () -> T): T = synchronized(lock, block)

    // ─── HTTP ───────────────────────────────────────────────────────

    private fun handle(ex: HttpExchange) {
        if (ex.requestURI.rawPath == "/telegram/auth") return serveTelegramLogin(ex, telegramUser)
        if (ex.requestURI.rawPath.startsWith("/files/")) return serveFileBytes(ex)
        val (status, body) = try {
            val segments = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decode)
            val text = ex.requestBody.readBytes().decodeToString()
            val json = if (text.isBlank()) JsonObject(emptyMap()) else
                runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrElse { fail(400, "bad_request", "Body is not a JSON object") }
            val router = when (segments.firstOrNull()) {
                "v1" -> apiRoutes
                "identity" -> identityRoutes
                "assistant" -> aiRoutes
                else -> fail(404, "not_found")
            }
            val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val call = Call(ex.requestHeaders, query(ex.requestURI.rawQuery), json, bearer)
            locked { router.dispatch(ex.requestMethod, segments.drop(1), call, store) }
                ?.let { 200 to it.toString() } ?: (204 to "")
        } catch (f: HttpFail) {
            f.status to errorBody(ex.requestURI.rawPath.startsWith("/identity/"), f).toString()
        } catch (e: Exception) {
            500 to errorBody(false, HttpFail(500, "internal", e.toString())).toString()
        }
        ex.responseHeaders.add("Content-Type", "application/json")
        val bytes = body.encodeToByteArray()
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    /** The identity service answers `{"error":"CODE"}`; the API answers the ApiErrorEnvelope. */
    private fun errorBody(identity: Boolean, f: HttpFail): JsonObject = buildJsonObject {
        if (identity) put("error", f.code)
        else putJsonObject("error") { put("code", f.code); put("message", f.message ?: f.code) }
    }

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').let(::decode) to it.substringAfter('=', "").let { v -> URLDecoder.decode(v, Charsets.UTF_8) } }
}

/** A failed request: HTTP status and error code. */
internal class HttpFail(val status: Int, val code: String, message: String = code) : RuntimeException(message)

internal fun fail(status: Int, code: String, message: String = code): Nothing = throw HttpFail(status, code, message)

/** One request as a handler sees it; [uid] is the signed-in caller (401 when there is none). */
internal class Call(
    val headers: com.sun.net.httpserver.Headers,
    val query: Map<String, String>,
    val body: JsonObject,
    val token: String?,
) {
    var params: Map<String, String> = emptyMap()
    var caller: String? = null
    val uid: String get() = caller ?: fail(401, "unauthorized", "Sign in first")

    fun param(name: String) = params.getValue(name)
    fun str(name: String): String? = (body[name] as? JsonPrimitive)?.contentOrNull
    fun need(name: String): String = str(name) ?: fail(400, "invalid_request", "Missing $name")
}

/** Routes such as `GET groups/{id}/members`; a handler returning null answers 204 with no body. */
internal class Router {
    private class Route(val method: String, val parts: List<String>, val open: Boolean, val handler: Call.() -> JsonElement?)
    private val routes = mutableListOf<Route>()

    /** A route that needs a valid ID token. */
    fun on(spec: String, handler: Call.() -> JsonElement?) = add(spec, false, handler)

    /** A route open without a token (the caller is still resolved when one is sent). */
    fun open(spec: String, handler: Call.() -> JsonElement?) = add(spec, true, handler)

    private fun add(spec: String, open: Boolean, handler: Call.() -> JsonElement?) {
        val (method, path) = spec.split(' ')
        routes += Route(method, path.split('/'), open, handler)
    }

    fun dispatch(method: String, segments: List<String>, call: Call, store: Store): JsonElement? {
        for (r in routes) {
            if (r.method != method || r.parts.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = r.parts.zip(segments).all { (p, s) ->
                if (p.startsWith("{")) { params[p.trim('{', '}')] = s; true } else p == s
            }
            if (!matches) continue
            call.params = params
            call.caller = call.token?.let { store.idTokens[it] }?.takeIf { it in store.accounts }
            if (!r.open && call.caller == null) fail(401, "unauthorized", "Missing or invalid token")
            return r.handler(call)
        }
        fail(404, "not_found", "No route for $method ${segments.joinToString("/")}")
    }
}
