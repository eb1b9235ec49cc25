/*
 * Supplies label texts for the widget screens, plus the composables for the settings screen shown
 * in LoadErrorContent. Each LocalizedString pairs a Hebrew text with an English one.
 * LoadErrorContent lays out a title, an open-app row and a group list that fills in once loading
 * finishes, and it uses ActionText for the tappable rows.
 */
package app.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.widget.GroupRepository.loadGroups
import com.elroria.app.widget.CrewWidgetConfigActivity
import app.settings.LocalizedString
import com.elroria.app.R

val signInTitle = LocalizedString("יש להתחבר לאפליקציה", "Sign in to the app")
val chooseGroupHint = LocalizedString("בחר קבוצה בהגדרות הווידג'ט", "Choose a group in widget settings")
val loadErrorText =
    LocalizedString("לא ניתן לטעון נתונים", "Couldn't load data")
val spentLabel = LocalizedString("הוצאתי", "Spent")
val owedToMeLabel = LocalizedString("חייבים לי", "Owed to me")
val iOweLabel = LocalizedString("אני חייב", "I owe")
val budgetLabel = LocalizedString("תקציב", "Budget")
/**
 * Format pattern where %d takes a whole percent and %% gives a literal percent sign, so 42 renders
 * as "42% used".
 */
val usedPercentFormat = LocalizedString("נוצל %d%%", "%d%% used")
val addExpenseLabel = LocalizedString("הוסף הוצאה", "Add expense")
val noUpcomingEventsText = LocalizedString("אין אירועים קרובים", "No upcoming events")
val todayLabel = LocalizedString("היום", "Today")
val tomorrowLabel = LocalizedString("מחר", "Tomorrow")

/**
 * Clickable comes after fillMaxWidth and before padding, so the tap target spans the full width
 * and includes the 14dp vertical padding.
 */
@Composable
fun ActionText(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
internal fun LoadErrorContent(session: CrewWidgetConfigActivity) {
    val ctx = LocalContext.current
    // Starts empty, so the list shows no rows until loading finishes.
    var groups by remember { mutableStateOf(emptyList<Pair<String, String>>()) }
    // Keyed on Unit, the effect loads groups once each time this enters composition, not on every
    // recomposition; assigning groups triggers a redraw with the results.
    LaunchedEffect(Unit) { groups = loadGroups(ctx) }
    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(stringResource(R.string.widget_settings_title), style = MaterialTheme.typography.titleMedium)
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
        // Tapping this row calls openApp with the activity passed in.
        ActionText(stringResource(R.string.widget_open_app), { openApp(session) })
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Emits the group rows from the current pairs, and runs again whenever the groups
            // state changes.
            groupItems(session, groups)
        }
    }
}
