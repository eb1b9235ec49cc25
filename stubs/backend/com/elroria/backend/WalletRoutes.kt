// Stand-in for the app's REST backend (its wallet half), written for this project's tests and start
// command: group expenses with their payers, participants and split, comments, tags, receipts, and
// deleted expenses with their restore, kept in memory.
package com.elroria.backend

import java.time.Instant
import kotlin.math.abs
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put

/** One side of an expense: a member or a guest and the amount they paid or owe. */
internal class Party(val type: String, val userId: String?, val guestId: String?, val guestName: String?, var amount: Double)

internal class StoredExpense(
    val id: String, val groupId: String, var title: String, var amount: Double, var currency: String,
    val createdBy: String, val payers: List<Party>, val splits: List<Party>,
) {
    var tags: List<String> = emptyList()
    val receipts = mutableListOf<String>()
    val comments = mutableListOf<JsonObject>()
    var deletedBy: String? = null
    var deleteReason: String? = null
    val createdAt: String = Instant.now().toString()
    val payer get() = payers.maxByOrNull { it.amount }
}

/** The wallet's state: expenses, settlements, personal expenses and budgets, in creation order. */
internal class WalletState {
    val expenses = LinkedHashMap<String, StoredExpense>()
    val settlements = mutableListOf<JsonObject>()
    val personal = LinkedHashMap<String, JsonObject>()
    /** "groupId:uid" → budget amount and its currency. */
    val budgets = HashMap<String, Pair<Double, String>>()
    /** Units of each currency per US dollar, as fx/rates serves them; tests may change them. */
    val rates = linkedMapOf("USD" to 1.0, "EUR" to 0.92, "ILS" to 3.7, "GBP" to 0.79)

    fun toUsd(amount: Double, currency: String) = amount / (rates[currency.uppercase()] ?: fail(400, "invalid_currency", "Unknown currency $currency"))
    fun fromUsd(usd: Double, currency: String) = usd * (rates[currency.uppercase()] ?: fail(400, "invalid_currency", "Unknown currency $currency"))
}

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
private fun JsonObject.number(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull
private fun cents(x: Double) = Math.round(x * 100)

internal fun Router.walletRoutes(backend: CrewBackend) {
    val store = backend.store
    val wallet = backend.wallet

    fun partyJson(p: Party, amount: Boolean) = buildJsonObject {
        put("type", p.type)
        p.userId?.let { put("user_id", it); put(if (amount) "name" else "display_name", store.displayName(it)) }
        p.guestId?.let { put("guest_id", it) }
        p.guestName?.let { put(if (amount) "name" else "guest_name", it) }
        if (amount) put("amount", p.amount)
    }

    fun expenseJson(e: StoredExpense) = buildJsonObject {
        put("id", e.id)
        put("group_id", e.groupId)
        put("title", e.title)
        put("amount", e.amount)
        put("currency", e.currency)
        e.payer?.userId?.let { put("payer_user_id", it) }
        e.payer?.guestId?.let { put("payer_guest_id", it) }
        put("created_by", e.createdBy)
        put("participant_count", e.splits.size)
        put("participants", JsonArray(e.splits.map { partyJson(it, false) }))
        put("per_head_share", if (e.splits.isEmpty()) 0.0 else e.amount / e.splits.size)
        put("splits", JsonArray(e.splits.map { partyJson(it, true) }))
        put("payers", JsonArray(e.payers.map { partyJson(it, true) }))
        e.receipts.firstOrNull()?.let { put("receipt_file_id", it) }
        put("receipt_file_ids", JsonArray(e.receipts.map(::JsonPrimitive)))
        put("tags", JsonArray(e.tags.map(::JsonPrimitive)))
        put("created_at", e.createdAt)
    }

    fun parties(list: JsonElement?, group: Group): List<Party> = (list as? JsonArray).orEmpty().map {
        val o = it as? JsonObject ?: fail(400, "invalid_request", "Bad party")
        val type = o.text("type") ?: "user"
        val user = o.text("user_id")
        if (type == "user" && user !in group.members) fail(400, "invalid_participant", "Not a member of this group")
        Party(type, user, o.text("guest_id"), o.text("guest_name"), o.number("amount") ?: 0.0)
    }

    /** The expense, checked to be in one of the caller's groups. */
    fun Call.expense(id: String = param("id")): StoredExpense {
        val e = wallet.expenses[id] ?: fail(404, "not_found", "No expense $id")
        store.groupFor(e.groupId, uid)
        return e
    }

    fun Call.tags(): List<String> = (body["tags"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim() }
        .filter { it.isNotEmpty() }.distinct()

    on("GET groups/{id}/expenses") {
        store.groupFor(param("id"), uid)
        buildJsonObject {
            put("expenses", JsonArray(wallet.expenses.values.filter { it.groupId == param("id") && it.deletedBy == null }.map(::expenseJson)))
        }
    }

    // The split is equal among the participants unless splits say each one's amount; the payer
    // pays it all unless payers say who paid what. Both must add up to the amount.
    on("POST groups/{id}/expenses") {
        val g = store.groupFor(param("id"), uid)
        val title = str("title")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "invalid_title", "The expense needs a title")
        val amount = body.number("amount")?.takeIf { it > 0 } ?: fail(400, "invalid_amount", "The amount must be positive")
        val currency = need("currency").uppercase()
        val participants = parties(body["participants"], g)
        if (participants.isEmpty()) fail(400, "invalid_participants", "Pick who shares the expense")
        var splits = parties(body["splits"], g)
        if (splits.isEmpty()) {
            val each = cents(amount) / participants.size
            val rest = cents(amount) - each * participants.size
            splits = participants.mapIndexed { i, p -> Party(p.type, p.userId, p.guestId, p.guestName, (each + if (i < rest) 1 else 0) / 100.0) }
        }
        var payers = parties(body["payers"], g)
        if (payers.isEmpty()) {
            val payerUser = str("payer_user_id")
            val payerGuest = str("payer_guest_id")
            if (payerUser != null && payerUser !in g.members) fail(400, "invalid_payer", "The payer is not a member")
            payers = listOf(if (payerGuest != null) Party("guest", null, payerGuest, str("payer_guest_name"), amount)
            else Party("user", payerUser ?: uid, null, null, amount))
        }
        if (abs(cents(splits.sumOf { it.amount }) - cents(amount)) > 1) fail(400, "split_mismatch", "The split does not add up to the amount")
        if (abs(cents(payers.sumOf { it.amount }) - cents(amount)) > 1) fail(400, "payers_mismatch", "The payers do not add up to the amount")
        val id = str("id")?.takeIf { it !in wallet.expenses } ?: store.nextId("e")
        val e = StoredExpense(id, g.id, title, amount, currency, uid, payers, splits)
        e.tags = tags()
        (body["receipt_file_ids"] as? JsonArray)?.mapNotNullTo(e.receipts) { (it as? JsonPrimitive)?.contentOrNull }
        str("receipt_file_id")?.takeIf { it !in e.receipts }?.let(e.receipts::add)
        wallet.expenses[id] = e
        expenseJson(e)
    }

    on("GET expenses/{id}") { expenseJson(expense()) }

    on("PATCH groups/{gid}/expenses/{eid}") {
        val e = expense(param("eid"))
        if (e.groupId != param("gid")) fail(404, "not_found", "No such expense in this group")
        if ("tags" in body) e.tags = tags()
        str("title")?.trim()?.takeIf { it.isNotEmpty() }?.let { e.title = it }
        expenseJson(e)
    }

    // Anyone in the group may delete; one who did not pay gives a reason.
    on("DELETE expenses/{id}") {
        val e = expense()
        val reason = str("reason")?.trim()?.takeIf { it.isNotEmpty() }
        val paid = e.payers.any { it.userId == uid } || e.createdBy == uid
        if (!paid && reason == null) fail(400, "reason_required", "Say why you delete an expense that you did not pay")
        e.deletedBy = uid
        e.deleteReason = reason
        null
    }

    on("GET groups/{id}/expenses/deleted") {
        store.groupFor(param("id"), uid)
        buildJsonObject {
            put("expenses", JsonArray(wallet.expenses.values.filter { it.groupId == param("id") && it.deletedBy != null }.map(::expenseJson)))
        }
    }

    on("POST expenses/{id}/restore") {
        val e = expense()
        if (e.deletedBy == null) fail(409, "not_deleted", "The expense is not deleted")
        e.deletedBy = null
        e.deleteReason = null
        expenseJson(e)
    }

    on("GET expenses/{id}/comments") {
        buildJsonObject { put("comments", JsonArray(expense().comments)) }
    }

    on("POST expenses/{id}/comments") {
        val e = expense()
        val text = str("body")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "invalid_comment", "The comment is empty")
        val comment = buildJsonObject {
            put("id", str("id") ?: store.nextId("c"))
            put("text", text)
            put("author_name", store.displayName(uid))
            put("author_id", uid)
            put("created_at", Instant.now().toString())
        }
        e.comments += comment
        buildJsonObject { put("comment", comment) }
    }

    on("POST expenses/{id}/receipt") {
        val e = expense()
        val fileId = need("file_id")
        if (fileId !in e.receipts) e.receipts += fileId
        expenseJson(e)
    }

    on("DELETE expenses/{id}/receipt/{fileId}") {
        val e = expense()
        e.receipts -= param("fileId")
        expenseJson(e)
    }
}

/** The balances, settle-up, spending, budget, personal expense and fx routes. */
internal fun Router.balanceRoutes(backend: CrewBackend) {
    val store = backend.store
    val wallet = backend.wallet
    fun r2(x: Double) = Math.round(x * 100) / 100.0
    fun party(key: String) = if (key.startsWith("g:")) "guest" to key.removePrefix("g:") else "user" to key

    /** Net balance in USD of every member and guest ("g:<id>"): paid and repaid, less their shares. */
    fun nets(groupId: String): Map<String, Double> {
        val net = LinkedHashMap<String, Double>()
        fun add(key: String, usd: Double) { net[key] = (net[key] ?: 0.0) + usd }
        store.group(groupId).members.keys.forEach { net[it] = 0.0 }
        for (e in wallet.expenses.values) if (e.groupId == groupId && e.deletedBy == null) {
            e.payers.forEach { add(it.userId ?: "g:${it.guestId}", wallet.toUsd(it.amount, e.currency)) }
            e.splits.forEach { add(it.userId ?: "g:${it.guestId}", -wallet.toUsd(it.amount, e.currency)) }
        }
        for (s in wallet.settlements) if (s.text("group_id") == groupId) {
            val from = s["from"] as JsonObject
            val usd = wallet.toUsd(s.number("amount")!!, s.text("currency")!!)
            add(from.text("user_id") ?: "g:${from.text("guest_id")}", usd)
            add(s.text("to_user_id")!!, -usd)
        }
        return net
    }

    /** Who pays whom: the largest debtor pays the largest creditor until all are even. */
    fun debts(net: Map<String, Double>): List<Triple<String, String, Double>> {
        val owe = net.filterValues { it < -0.005 }.mapValues { -it.value }.toMutableMap()
        val owed = net.filterValues { it > 0.005 }.toMutableMap()
        val out = mutableListOf<Triple<String, String, Double>>()
        while (owe.isNotEmpty() && owed.isNotEmpty()) {
            val d = owe.maxBy { it.value }; val c = owed.maxBy { it.value }
            val x = minOf(d.value, c.value)
            out += Triple(d.key, c.key, x)
            if (d.value - x < 0.005) owe.remove(d.key) else owe[d.key] = d.value - x
            if (c.value - x < 0.005) owed.remove(c.key) else owed[c.key] = c.value - x
        }
        return out
    }

    fun debtParty(key: String) = buildJsonObject {
        val (type, id) = party(key)
        put("id", id)
        if (type == "user") { put("user_id", id); put("name", store.displayName(id)) } else put("guest_id", id)
    }

    on("GET groups/{id}/balances") {
        store.groupFor(param("id"), uid)
        val display = (query["display_currency"] ?: "USD").uppercase()
        val all = debts(nets(param("id")))
        buildJsonObject {
            put("base", "USD")
            put("display_currency", display)
            val owed = all.filter { it.second == uid }.sumOf { it.third }
            val owe = all.filter { it.first == uid }.sumOf { it.third }
            put("my", buildJsonObject {
                put("owed", r2(wallet.fromUsd(owed, display))); put("owe", r2(wallet.fromUsd(owe, display)))
                put("net", r2(wallet.fromUsd(owed - owe, display)))
            })
            put("debts", JsonArray(all.map { (from, to, usd) ->
                buildJsonObject {
                    put("from", debtParty(from)); put("to", debtParty(to))
                    put("amount_usd", r2(usd)); put("amount_display", r2(wallet.fromUsd(usd, display)))
                }
            }))
        }
    }

    // A repayment that the caller received from a member or a guest.
    on("POST groups/{id}/settlements") {
        val g = store.groupFor(param("id"), uid)
        val from = body["from"] as? JsonObject ?: fail(400, "invalid_request", "Missing from")
        val amount = body.number("amount")?.takeIf { it > 0 } ?: fail(400, "invalid_amount", "The amount must be positive")
        val currency = need("currency").uppercase().also { wallet.toUsd(amount, it) }
        if (from.text("type") != "guest" && from.text("user_id") !in g.members) fail(400, "invalid_party", "Not a member of this group")
        if (from.text("user_id") == uid) fail(400, "invalid_party", "You cannot repay yourself")
        wallet.settlements += buildJsonObject {
            put("id", str("id") ?: store.nextId("s")); put("group_id", g.id); put("created_by", uid); put("to_user_id", uid)
            put("from", from); put("amount", amount); put("currency", currency); str("note")?.let { put("note", it) }
            put("created_at", Instant.now().toString())
        }
        null
    }

    on("GET groups/{id}/settlements") {
        store.groupFor(param("id"), uid)
        buildJsonObject { put("settlements", JsonArray(wallet.settlements.filter { it.text("group_id") == param("id") })) }
    }

    on("GET groups/{id}/my-spending") {
        val g = store.groupFor(param("id"), uid)
        val display = (query["display_currency"] ?: "USD").uppercase()
        val share = wallet.expenses.values.filter { it.groupId == g.id && it.deletedBy == null }
            .sumOf { e -> e.splits.filter { it.userId == uid }.sumOf { wallet.toUsd(it.amount, e.currency) } }
        val personal = wallet.personal.values.filter { it.text("owner_id") == uid && it.text("group_id") == g.id }
            .sumOf { wallet.toUsd(it.number("amount")!!, it.text("currency")!!) }
        val budget = wallet.budgets["${g.id}:$uid"]
        val total = wallet.fromUsd(share + personal, display)
        buildJsonObject {
            put("display_currency", display)
            put("group_share", r2(wallet.fromUsd(share, display))); put("personal_total", r2(wallet.fromUsd(personal, display)))
            put("total_spent", r2(total))
            budget?.let { (amount, currency) ->
                put("budget", amount); put("budget_currency", currency)
                put("budget_used_pct", r2(wallet.toUsd(total, display) / wallet.toUsd(amount, currency) * 100))
            }
        }
    }

    // A budget amount sets it; none (or null) clears it.
    on("PUT groups/{id}/my-budget") {
        val g = store.groupFor(param("id"), uid)
        val amount = body.number("budget") ?: body.number("amount")
        if (amount == null) wallet.budgets.remove("${g.id}:$uid")
        else {
            if (amount <= 0) fail(400, "invalid_amount", "The budget must be positive")
            val currency = (str("budget_currency") ?: str("currency") ?: "USD").uppercase().also { wallet.toUsd(amount, it) }
            wallet.budgets["${g.id}:$uid"] = amount to currency
        }
        null
    }

    on("GET fx/rates") {
        buildJsonObject {
            put("base", "USD"); put("fetched_at", Instant.now().toString())
            put("rates", JsonObject(wallet.rates.mapValues { JsonPrimitive(it.value) }))
            put("currencies", JsonArray(wallet.rates.keys.map { buildJsonObject { put("code", it) } }))
        }
    }

    fun Call.personalOf(id: String = param("id")) =
        wallet.personal[id]?.takeIf { it.text("owner_id") == uid } ?: fail(404, "not_found", "No personal expense $id")

    on("GET personal-expenses") {
        val groupId = query["group_id"]
        buildJsonObject {
            put("personal_expenses", JsonArray(wallet.personal.values.filter { it.text("owner_id") == uid && (groupId == null || it.text("group_id") == groupId) }))
        }
    }

    on("POST personal-expenses") {
        val title = str("title")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "invalid_title", "The expense needs a title")
        val amount = body.number("amount")?.takeIf { it > 0 } ?: fail(400, "invalid_amount", "The amount must be positive")
        val currency = need("currency").uppercase().also { wallet.toUsd(amount, it) }
        str("group_id")?.let { store.groupFor(it, uid) }
        val id = str("id")?.takeIf { it !in wallet.personal } ?: store.nextId("p")
        buildJsonObject {
            put("id", id); put("title", title); put("amount", amount); put("currency", currency); put("owner_id", uid)
            put("spent_at", Instant.now().toString())
            str("group_id")?.let { put("group_id", it) }
            str("receipt_file_id")?.let { put("receipt_file_id", it) }
            put("tags", body["tags"] as? JsonArray ?: JsonArray(emptyList()))
        }.also { wallet.personal[id] = it }
    }

    // Only the keys sent change; a null receipt_file_id takes the receipt off.
    on("PATCH personal-expenses/{id}") {
        val old = personalOf()
        val changes = body.filterKeys { it in setOf("title", "amount", "currency", "tags", "receipt_file_id", "spent_at") }
        (changes["amount"] as? JsonPrimitive)?.doubleOrNull?.let { if (it <= 0) fail(400, "invalid_amount", "The amount must be positive") }
        JsonObject(old + changes).also { wallet.personal[old.text("id")!!] = it }
    }

    on("DELETE personal-expenses/{id}") {
        wallet.personal.remove(personalOf().text("id"))
        null
    }
}

/** Test reads: the expenses of a group as the app's JSON (deleted ones too, with [deleted]). */
fun CrewBackend.expenses(groupId: String, deleted: Boolean = false): List<JsonObject> = locked {
    wallet.expenses.values.filter { it.groupId == groupId && (it.deletedBy != null) == deleted }.map {
        buildJsonObject {
            put("id", it.id); put("title", it.title); put("amount", it.amount); put("currency", it.currency)
            put("tags", buildJsonArray { it.tags.forEach { t -> add(JsonPrimitive(t)) } })
            put("comments", it.comments.size); put("receipts", it.receipts.size)
            put("splits", buildJsonArray { it.splits.forEach { p -> add(buildJsonObject { put("user_id", p.userId); put("amount", p.amount) }) } })
            it.deleteReason?.let { r -> put("reason", r) }
        }
    }
}
