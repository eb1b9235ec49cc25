package com.elroria.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import androidx.compose.ui.semantics.SemanticsActions
import app.settings.StringResources
import com.elroria.backend.Party
import com.elroria.backend.StoredExpense
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The wallet's screens from the app's start: the expense list, the form, the detail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class WalletScreensTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Dana (signed in) and Ben share the group "Trip", where Dana paid 100 USD for "Dinner" when [dinner]; the answer is the group's id. */
    private fun trip(email: String, dinner: Boolean = true): String {
        val dana = Backend.signedIn(email)
        val ben = backend.createAccount("ben-$email", "secret1", "Ben")
        val group = backend.createGroup(dana, "Trip")
        backend.addMember(group, ben)
        if (dinner) backend.locked {
            backend.store.nextId("e").also { id ->
                backend.wallet.expenses[id] = StoredExpense(
                    id, group, "Dinner", 100.0, "USD", dana, listOf(Party("user", dana, null, null, 100.0)),
                    listOf(Party("user", dana, null, null, 50.0), Party("user", ben, null, null, 50.0)),
                )
            }
        }
        return group
    }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        condition()
    }

    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        waitFor { compose.onAllNodes(matcher, useUnmergedTree = false).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(matcher, useUnmergedTree = false)[0]
    }

    private fun tap(matcher: SemanticsMatcher) =
        node(matcher).apply { runCatching { performScrollTo() } }.performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun walletTabListsTheGroupsExpenses() {
        val group = trip("list@crew.example")
        launch().use {
            waitFor { it.homeOrNull()?.repository?.currentGroupId?.value == group }
            compose.click(StringResources.wallet)
            node(hasText("Dinner"))
        }
    }

    @Test
    fun aGroupExpenseIsCreatedThroughTheFormAndSplitEqually() {
        val group = trip("create@crew.example", dinner = false)
        launch().use {
            waitFor { it.homeOrNull()?.repository?.currentGroupId?.value == group }
            compose.click(StringResources.wallet)
            tap(hasText(app.expense.newExpense.he) and hasClickAction())
            node(hasText(app.expense.titleLabel.he)).performTextInput("Taxi")
            node(hasText(StringResources.amount.he)).performTextInput("60")
            tap(hasText(StringResources.save.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.any { e -> e.title == "Taxi" } } }
            val taxi = backend.locked { backend.wallet.expenses.values.single { e -> e.title == "Taxi" } }
            assertEquals(group, taxi.groupId)
            assertEquals(listOf(30.0, 30.0), taxi.splits.map { p -> p.amount })
        }
    }

    @Test
    fun thePayerDeletesAnExpenseAndRestoresItFromTheDeletedList() {
        val group = trip("delete@crew.example")
        launch().use {
            waitFor { it.homeOrNull()?.repository?.currentGroupId?.value == group }
            compose.click(StringResources.wallet)
            tap(hasText("Dinner") and hasClickAction())
            tap(hasText(StringResources.deleteExpense.he) and hasClickAction())
            tap(hasText(StringResources.delete.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.deletedBy != null } }
            tap(hasText(app.expense.restoreLabel.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.deletedBy == null } }
        }
    }

    @Test
    fun tagsAreSavedFromTheExpenseDetail() {
        val group = trip("tags@crew.example")
        launch().use {
            waitFor { it.homeOrNull()?.repository?.currentGroupId?.value == group }
            compose.click(StringResources.wallet)
            tap(hasText("Dinner") and hasClickAction())
            node(hasSetTextAction() and hasAnySibling(hasText(StringResources.save.he))).performTextInput("Road")
            tap(hasText(StringResources.save.he) and hasClickAction())
            waitFor { backend.locked { backend.wallet.expenses.values.single { e -> e.groupId == group }.tags } == listOf("Road") }
        }
    }
}
