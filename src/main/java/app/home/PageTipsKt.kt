/*
 * Defines a preferences DataStore named "page_tips", the Hebrew and English tip text for each home
 * tab, and the composable that shows a tab's tip card. The card reads two states from
 * DismissedTipsStore, a set of dismissed keys and a global visibility flag, and appears only while
 * both allow it. Dismissing launches MarkTabDismissed in a scope tied to the composition. Keys
 * join the group id and tab name, so a dismissal counts for one group and one tab only.
 */
package app.home

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.preferencesDataStore
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import repository.Category as TipTab
import app.settings.LocalizedString
import kotlinx.coroutines.launch

/** DataStore backing the per-tab tips. */
val Context.tipsDataStore by preferencesDataStore("page_tips")

/**
 * The "what am I looking at" tip shown at the top of each home tab until the user
 * dismisses it. Keyed by [TipTab]; a tab without an entry shows no card.
 */
val tipsByTab = mapOf(
    TipTab.PLACES to LocalizedString(
        "המקומות השמורים שלכם על המפה, יחד עם חברים שמשתפים מיקום חי. הקישו על המפה לתצוגה מלאה.",
        "Your saved places on the map, plus members sharing their live location. Tap the map for the full view."
    ),
    TipTab.REMINDERS to LocalizedString(
        "כל המשימות — האישיות והקבוצתיות — ברשימה אחת. סננו לפי תגיות והחליקו למחיקה.",
        "All your tasks — personal and group — in one list. Filter by tags and swipe to delete."
    ),
    TipTab.SCHEDULE to LocalizedString(
        "האירועים הקרובים מסודרים לפי יום. הקישו על הפעמון כדי לקבל תזכורת.",
        "Upcoming events grouped by day. Tap the bell to get a reminder."
    ),
    TipTab.DOCUMENTS to LocalizedString(
        "הקבצים והקבלות של הקבוצה במקום אחד, זמינים גם במצב לא מקוון.",
        "Your group's files and receipts in one place, available offline too."
    ),
    TipTab.WALLET to LocalizedString(
        "המאזן שלכם: מי חייב למי, ההוצאות והתקציב. הקישו על סכום כדי לפתוח את הפירוט.",
        "Your balance: who owes whom, expenses and budget. Tap an amount to open its breakdown."
    )
)

/** Shows the tab's tip unless tips are off or it was dismissed for this group and tab. */
@Composable
fun tipCard(tab: TipTab, groupId: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on context so recomposition reuses the same store and keeps its state flows.
    val prefs = remember(context) { DismissedTipsStore(context) }
    // This scope is cancelled when tipCard leaves the composition, which also cancels any
    // dismissal still running.
    val scope = rememberCoroutineScope()
    val dismissed by prefs.dismissedTipsState.collectAsState()
    val enabled by prefs.tipsVisibleState.collectAsState()
    // A null groupId becomes "_": PLACES gives "_|PLACES", while group "g1" gives "g1|PLACES", so
    // all group-less screens share one dismissal per tab.
    val key = "${groupId ?: "_"}|${tab.name}"
    val tip = tipsByTab[tab]
    // A tab missing from tipsByTab never shows a card, whatever the prefs say.
    AnimatedVisibility(
        visible = enabled && tip != null && key !in dismissed,
        modifier = modifier,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        // The content lambda needs its own null check to get a non-null tip.
        if (tip != null) {
            // The card hides only after dismissedTipsState reports this key.
            PageTipBanner(tip = tip, onDismiss = { scope.launch { MarkTabDismissed(prefs, tab, groupId).run() } })
        }
    }
}
