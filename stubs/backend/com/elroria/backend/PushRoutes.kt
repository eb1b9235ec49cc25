// Stand-in for the app's backend (its push half), written for this project's tests: the signed-in
// device registration that app.push.DeviceTokenRegistrar posts, on the in-memory Store.
package com.elroria.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun Router.pushRoutes(backend: CrewBackend) {
    val store = backend.store

    // One record a token: a token registered again moves to the account that sent it.
    on("POST devices") {
        val token = need("token")
        store.devices[token] = buildJsonObject { put("uid", uid); put("platform", str("platform")) }
        buildJsonObject { put("token", token) }
    }
}

/** The account a device token is registered to, or null. */
fun CrewBackend.deviceOwner(token: String): String? =
    locked { (store.devices[token]?.get("uid") as? JsonPrimitive)?.content }

/** The festival a guest device registered its token for, or null. */
fun CrewBackend.guestDeviceFestival(token: String): String? =
    locked { (store.devices[token]?.get("festival_id") as? JsonPrimitive)?.content }
