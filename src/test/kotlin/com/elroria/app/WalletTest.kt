package com.elroria.app

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.expense.ExpenseViewModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The wallet: group expenses, their deletion and restore, and comments, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class WalletTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Creates a group expense as the account [email] does, through the backend's API. */
    private fun createExpenseAs(email: String, group: String, body: String): String {
        // Posts the JSON body to the group's expenses endpoint with a bearer token from signing in
        // with the fixed password "secret1", so the account must have been created with that
        // password. The result is the "id" field of the JSON reply. HttpURLConnection's
        // inputStream throws IOException on an error status, which fails the test at this call.
        val connection = URL(backend.apiUrl + "groups/$group/expenses").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer " + backend.signIn(email, "secret1"))
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        return Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject.string("id")
    }

    /** Waits for [condition], running what the app's coroutines posted to the main thread meanwhile. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); condition() }

    @Test
    fun oneWhoDidNotPayDeletesWithAReasonThenRestoresCommentsAndTags() {
        val payer = backend.createAccount("payer@crew.example", "secret1", "Payer")
        val group = backend.createGroup(payer, "Trip")
        val uid = Backend.signedIn("member@crew.example")
        backend.addMember(group, uid)
        launch().use {
            val repository = ApplicationProvider.getApplicationContext<CrewApp>().container.repository
            // The expense is created only once the app has made this group current, so the
            // repository the view model shares is already set to it.
            until { repository.currentGroupId.value == group }
            val id = createExpenseAs("payer@crew.example", group,
                """{"title":"Fuel","amount":30,"currency":"ILS","participants":[{"type":"user","user_id":"$uid"},{"type":"user","user_id":"$payer"}]}""")
            val vm = ExpenseViewModel(repository, group)
            vm.refresh()
            until { vm.entries.value.any { e -> e.id == id } }
            // Fuel costs 30 and lists two participants, so each share is 30 / 2 = 15.0; single()
            // also fails if the group holds any other entry.
            assertEquals(listOf(15.0, 15.0), vm.entries.value.single().splits?.map { s -> s.amount })

            // A reason of only a space counts as none for someone who did not pay, so no deletion
            // happens and only the error is set.
            vm.deleteExpense(id, " ", isPayer = false)
            until { vm.errorMessage.value != null }
            assertEquals("Say why you delete an expense that you did not pay", vm.errorMessage.value)
            vm.deleteExpense(id, "Not ours", isPayer = false)
            // A deleted expense moves into deletedExpenses and, as the next check shows, drops out
            // of entries.
            until { vm.deletedExpenses.value.any { e -> e.id == id } }
            assertTrue(vm.entries.value.none { e -> e.id == id })

            vm.restoreExpense(id)
            // Restoring both empties the deleted list and brings the expense back into entries, so
            // the wait needs both.
            until { vm.deletedExpenses.value.isEmpty() && vm.entries.value.any { e -> e.id == id } }

            vm.sendComment(id, "Paid in cash")
            // Comments are kept per expense id, and the wait needs exactly this one comment text.
            until { vm.commentsByExpense.value[id]?.map { c -> c.text } == listOf("Paid in cash") }

            vm.updateExpenseTags(id, listOf("Road"))
            until { vm.entries.value.single { e -> e.id == id }.tags == listOf("Road") }
        }
    }
}
