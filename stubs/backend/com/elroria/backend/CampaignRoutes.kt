// Stand-in for the backend's campaign endpoints (part of the backend stand-in, see CrewBackend.kt).
package com.elroria.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** Campaigns (Campaign JSON: id, drawer, url, header_button) and the orders placed on them. */
internal class CampaignState {
    val campaigns: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    val orders = mutableListOf<JsonObject>()
}

private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
private fun JsonObject.int(key: String) = (this[key] as? JsonPrimitive)?.intOrNull

internal fun Router.campaignRoutes(backend: CrewBackend) {
    val state = backend.campaignState

    fun campaign(id: String) = state.campaigns.firstOrNull { it.str("id") == id } ?: fail(404, "not_found", "No campaign $id")

    on("GET campaigns/active") { buildJsonObject { put("campaigns", JsonArray(state.campaigns.toList())) } }

    on("GET campaigns/{id}") { campaign(param("id")) }

    /** Checks each value against the drawer (stepper range, known choice) and prices the order itself. */
    on("POST campaigns/{id}/orders") {
        val c = campaign(param("id"))
        val components = (c["drawer"] as? JsonObject)?.get("components") as? JsonArray ?: fail(400, "no_drawer", "The campaign takes no orders")
        val values = (body["values"] as? JsonObject)?.mapValues { (it.value as JsonPrimitive).content }.orEmpty()
        var total = 0
        var currency: String? = null
        for (comp in components.map { it.jsonObject }) {
            val id = comp.str("id")
            when (comp.str("type")) {
                "stepper" -> {
                    val n = (values[id] ?: comp.int("default_value")?.toString())?.toIntOrNull() ?: fail(400, "invalid_value", "No count for $id")
                    if (n < (comp.int("min") ?: 0) || n > (comp.int("max") ?: 0)) fail(400, "invalid_value", "$id out of range")
                }
                "options" -> values[id]?.let { chosen ->
                    val choice = (comp["choices"] as? JsonArray).orEmpty().map { it.jsonObject }.firstOrNull { it.str("id") == chosen }
                        ?: fail(400, "invalid_value", "No choice $chosen in $id")
                    total += choice.int("price_amount") ?: 0
                    currency = choice.str("currency")
                }
                "price" -> {
                    val qty = comp.str("qty_component_id")?.let { q -> values[q]?.toIntOrNull() } ?: 1
                    total += (comp.int("unit_amount") ?: 0) * qty
                    currency = comp.str("currency")
                }
            }
        }
        val order = buildJsonObject {
            put("id", backend.store.nextId("order"))
            put("campaign_id", c.str("id"))
            put("user_id", uid)
            put("values", JsonObject(values.mapValues { JsonPrimitive(it.value) }))
            body["location"]?.let { put("location", it) }
            put("total_amount", total)
            put("currency", currency)
        }
        state.orders += order
        buildJsonObject { put("id", order.str("id")) }
    }
}

/** Campaigns that GET campaigns lists and serves; tests seed them. */
val CrewBackend.campaigns: MutableList<JsonObject> get() = campaignState.campaigns

/** The orders placed so far (id, campaign_id, user_id, values, location, total_amount, currency). */
fun CrewBackend.campaignOrders(): List<JsonObject> = locked { campaignState.orders.toList() }
