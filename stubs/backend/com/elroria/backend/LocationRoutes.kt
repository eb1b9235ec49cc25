// Stand-in for the app's REST backend (the live map's endpoints), written for this project's tests
// and start command: location pings, sharing per group, the group's locations and location
// requests (nudges), on the in-memory Store.
package com.elroria.backend

import java.time.Duration
import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put

/** A user's last reported location. */
internal class Ping(val lat: Double, val lng: Double, val accuracy: Double?, val at: Instant)

/** A request from [from] to [to] to share their location in [groupId]. */
internal class Nudge(val groupId: String, val from: String, val to: String, val at: Instant)

/** The live map's state: who shares in which group, the last locations and the requests sent. */
internal class LiveState {
    /** group id → uids sharing their location there. */
    val sharing = HashMap<String, MutableSet<String>>()
    val pings = HashMap<String, Ping>()
    val nudges = mutableListOf<Nudge>()

    fun isSharing(groupId: String, uid: String) = uid in sharing[groupId].orEmpty()
}

/** A location counts as live while it is this fresh. */
internal val LIVE_FOR: Duration = Duration.ofMinutes(5)

/** Requests one member may send another within an hour. */
internal const val NUDGES_PER_HOUR = 3

internal fun Router.locationRoutes(backend: CrewBackend) {
    val store = backend.store
    val live = store.live

    fun Call.number(name: String) = (body[name] as? JsonPrimitive)?.doubleOrNull

    on("POST location/ping") {
        val lat = number("lat")?.takeIf { it in -90.0..90.0 } ?: fail(400, "invalid_location", "lat must be within ±90")
        val lng = number("lng")?.takeIf { it in -180.0..180.0 } ?: fail(400, "invalid_location", "lng must be within ±180")
        val ping = Ping(lat, lng, number("accuracy"), Instant.now())
        live.pings[uid] = ping
        buildJsonObject {
            put("user_id", uid)
            put("lat", lat)
            put("lng", lng)
            ping.accuracy?.let { put("accuracy", it) }
            put("updated_at", ping.at.toString())
        }
    }

    on("POST groups/{id}/location/share") {
        val g = store.groupFor(param("id"), uid)
        val sharing = (body["sharing"] as? JsonPrimitive)?.booleanOrNull ?: fail(400, "invalid_request", "Missing sharing")
        val sharers = live.sharing.getOrPut(g.id) { linkedSetOf() }
        if (sharing) sharers += uid else sharers -= uid
        buildJsonObject {
            put("group_id", g.id)
            put("user_id", uid)
            put("is_sharing_location", sharing)
        }
    }

    // Members who share in the group and have reported a location; a bare array.
    on("GET groups/{id}/locations") {
        val g = store.groupFor(param("id"), uid)
        val now = Instant.now()
        JsonArray(live.sharing[g.id].orEmpty().filter { it in g.members }.mapNotNull { member ->
            val ping = live.pings[member] ?: return@mapNotNull null
            buildJsonObject {
                put("user_id", member)
                put("display_name", store.displayName(member))
                put("lat", ping.lat)
                put("lng", ping.lng)
                ping.accuracy?.let { put("accuracy", it) }
                put("updated_at", ping.at.toString())
                put("is_live", ping.at.isAfter(now - LIVE_FOR))
            }
        })
    }

    // Asks a member who does not share to share; at most NUDGES_PER_HOUR per member an hour.
    on("POST groups/{id}/location/request") {
        val g = store.groupFor(param("id"), uid)
        val target = need("target_user_id")
        if (target !in g.members) fail(404, "not_found", "Not a member of this group")
        if (target == uid) fail(400, "invalid_request", "You cannot ask yourself")
        val now = Instant.now()
        val sent = live.nudges.count { it.from == uid && it.to == target && it.at.isAfter(now - Duration.ofHours(1)) }
        if (sent >= NUDGES_PER_HOUR) fail(429, "rate_limited", "You already asked ${store.displayName(target)} $sent times this hour")
        val alreadySharing = live.isSharing(g.id, target)
        if (!alreadySharing) live.nudges += Nudge(g.id, uid, target, now)
        buildJsonObject {
            put("ok", true)
            put("remaining", NUDGES_PER_HOUR - sent - if (alreadySharing) 0 else 1)
            put("already_sharing", alreadySharing)
        }
    }
}

/** For the tests: the members sharing in [groupId]. */
fun CrewBackend.sharers(groupId: String): Set<String> = locked { store.live.sharing[groupId].orEmpty().toSet() }

/** For the tests: [uid]'s last reported location as (lat, lng), or null. */
fun CrewBackend.lastPing(uid: String): Pair<Double, Double>? = locked { store.live.pings[uid]?.let { it.lat to it.lng } }

/** For the tests: the location requests sent to [uid], by sender. */
fun CrewBackend.nudgesTo(uid: String): List<String> = locked { store.live.nudges.filter { it.to == uid }.map { it.from } }

/** For the tests: [uid]'s device shares its location at ([lat], [lng]) in [groupId]. */
fun CrewBackend.shareFrom(groupId: String, uid: String, lat: Double, lng: Double) = locked {
    store.live.sharing.getOrPut(groupId) { linkedSetOf() } += uid
    store.live.pings[uid] = Ping(lat, lng, null, Instant.now())
}

/** For the tests: [uid]'s phone number in their profile. */
fun CrewBackend.setPhone(uid: String, phone: String) = locked { store.profiles[uid]?.phone = phone }
