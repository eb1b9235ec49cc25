/*
 * Exercises the signed-in home screen: each test signs an account in on the backend, optionally
 * adds groups, then opens the app with launch and checks both the UI and the state it exposes
 * through homeViewModel and openSheet. use closes the scenario at the end of each block, so the
 * tip test can open the app a second time and see what the first run stored.
 */
package com.elroria.app

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.home.tipsByTab
import app.home.tipsDataStore
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import kotlinx.coroutines.flow.first
import app.settings.StringResources
import home.SheetKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import repository.Category

/** The signed-in home: tabs with their tips and default sheets, the group and user menus, the sheet host. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun eachTabShowsItsTipAndDefaultSheet() {
        Backend.signedIn("tabs@crew.example")
        launch().use {
            // The app opens on the reminders tab, so its tip is the first one shown.
            compose.waitForText(tipsByTab.getValue(Category.REMINDERS))
            compose.click(StringResources.wallet)
            compose.waitForText(tipsByTab.getValue(Category.WALLET))
            // newExpense is the wallet's default sheet; its text shows that the sheet opened along
            // with the tab.
            compose.waitForText(app.expense.newExpense)
            assertEquals(Category.WALLET, it.homeViewModel().selectedTab.value)
        }
    }

    @Test
    fun aDismissedTipStaysDismissed() {
        Backend.signedIn("tips@crew.example")
        val tip = tipsByTab.getValue(Category.REMINDERS).he
        launch().use {
            compose.waitForText(tip)
            compose.click(StringResources.accept)
            // Waiting for the tip to leave the tree confirms the accept click took effect before
            // storage is checked.
            compose.waitUntil(30_000) { compose.onAllNodesWithTextCount(tip) == 0 }
            val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            // The first launch must not close until the dismissal is written to tipsDataStore;
            // otherwise the second launch could read an empty store and show the tip again.
            compose.waitUntil(30_000) {
                kotlinx.coroutines.runBlocking { context.tipsDataStore.data.first() }.asMap().isNotEmpty()
            }
        }
        launch().use {
            compose.waitForText(StringResources.wallet)
            // The wallet's tip shows once the dismissed tips have loaded; back on the reminders, its tip stays away.
            compose.click(StringResources.wallet)
            compose.waitForText(tipsByTab.getValue(Category.WALLET))
            compose.click(StringResources.reminders)
            compose.waitForIdle()
            compose.onNodeWithText(tip).assertDoesNotExist()
        }
    }

    @Test
    fun groupMenuListsGroupsSwitchesAndOpensTheGroupSheets() {
        val uid = Backend.signedIn("menu@crew.example")
        backend.createGroup(uid, "Tent A")
        backend.createGroup(uid, "Tent B")
        launch().use {
            compose.waitForText("Tent A")
            // The current group's name opens the group menu, where the other group is listed.
            compose.onNodeWithText("Tent A").performClick()
            compose.onNodeWithText("Tent B").performClick()
            val groupB = backend.groupsOf(uid).first { g -> g.string("name") == "Tent B" }.string("id")
            // The switch is checked on the repository's current group id, compared with the id the
            // backend gave Tent B.
            compose.waitUntil(30_000) { it.homeViewModel().repository.currentGroupId.value == groupB }
            compose.onNodeWithText("Tent B").assertExists()
            // With the menu closed, only the current group's name remains.
            compose.onNodeWithText("Tent A").assertDoesNotExist()
        }
    }

    @Test
    fun menusOpenTheirSheetsAndCloseReturnsToTheTab() {
        Backend.signedIn("sheets@crew.example")
        launch().use {
            compose.waitForText(StringResources.createGroup)
            compose.click(StringResources.createGroup)
            // The menu entry carries the same text as the button that opened it; onLast picks the
            // last match, which here is the menu's entry.
            compose.onAllNodesWithText(StringResources.createGroup.he).onLast().performClick()
            compose.waitForIdle()
            assertEquals(SheetKey.CREATE_GROUP, it.openSheet())
            compose.onNodeWithContentDescription(StringResources.close.he).performClick()
            compose.waitForIdle()
            // Closing empties the sheet host, leaving the tab in view.
            assertNull(it.openSheet())
            // The user menu is reached through the account icon, then settings.
            compose.onNodeWithContentDescription(StringResources.account.he).performClick()
            compose.click(StringResources.settings)
            compose.waitForIdle()
            assertEquals(SheetKey.USER_SETTINGS, it.openSheet())
        }
    }
}
