/*
 * Builds a home-screen widget with Glance that shows a group's balance. provideGlance first
 * resolves the widget's group state, then composes inside WidgetFrame. WidgetFrame shows the
 * balance content for loaded data, and otherwise a message for the failed, signed-out or no-group
 * case. Several row helpers return functions of a ColumnScope, which the caller applies to its own
 * column. Strings are resolved through text() or the settings' language. openApp and groupItems
 * serve the configuration activity: one leaves for the app, and the other lists the groups to pick
 * from.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.analytics.FcmTokenSource
import app.settings.LocalizedString
import app.settings.SettingsRepository
import app.settings.resolve
import com.elroria.app.widget.CrewWidgetConfigActivity

/** The balance widget: what the user spent, is owed and owes in the widget's group, and the budget used. */
class BalanceWidget : GlanceAppWidget() {
    /**
     * The state is resolved before provideContent, so the composed content draws the state as it
     * was then.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val state = GroupRepository.resolveGroupState(context, id)
        provideContent {
            WidgetFrame(context, state) { data ->
                val settings = FcmTokenSource.container.settings
                // Each helper returns a function that takes a ColumnScope. Applying it to this
                // draws its rows into the frame's column, in the order of these calls.
                configColumnContent(0.dp, settings, data, context)(this)
                amountColumnContent(settings, data, 22.sp)(this)
                Row(GlanceModifier.fillMaxWidth().padding(top = 6.dp)) {
                    Column {
                        // The amount owed to the user is drawn in the progress colour, and the
                        // amount the user owes (below) in the progress-over colour.
                        labelValueColumnContent(text(owedToMeLabel), MoneyFormatter.formatAmount(data.owedToMe, data.currency), WidgetColors.progress)(this)
                    }
                    Spacer(GlanceModifier.width(16.dp))
                    Column {
                        labelValueColumnContent(text(iOweLabel), MoneyFormatter.formatAmount(data.iOwe, data.currency), WidgetColors.progressOver)(this)
                    }
                }
                // The budget bar appears only when a fraction is known. A fraction above 1.0 sets
                // the over flag: for example, 1.25 means the spending is 25% past the budget.
                data.budgetFraction?.let { fraction ->
                    amountSliderContent(8.dp, fraction, false, fraction > 1.0, settings, data)(this)
                }
                Spacer(GlanceModifier.height(6.dp))
                // setPackage limits the add-expense deep link to this app's own package, so no
                // other app can take the intent.
                val addExpense = Intent(Intent.ACTION_VIEW, Uri.parse("crew://add-expense?type=personal")).setPackage(context.packageName)
                Text(
                    text(addExpenseLabel),
                    modifier = GlanceModifier.clickable(actionStartActivity(addExpense)),
                    style = TextStyle(color = ColorProvider(WidgetColors.accent), fontSize = 13.sp, fontWeight = FontWeight.Medium),
                )
            }
        }
    }
}

/**
 * The language is read at the moment of each call, so a text shows whatever language is current
 * when it is composed.
 */
internal fun text(key: LocalizedString): String = resolve(key, SettingsRepository.currentLanguage)

/** The frame of every Crew widget: the data's content, or why there is none; a tap opens the app. */
@Composable
internal fun WidgetFrame(context: Context, state: WidgetState, content: @Composable ColumnScope.(WidgetData) -> Unit) {
    // If the package has no launch intent, the frame's tap action falls back to an empty Intent.
    val open = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
    Column(GlanceModifier.fillMaxSize().background(WidgetColors.background).padding(12.dp).clickable(actionStartActivity(open))) {
        val primary = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        val secondary = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 12.sp)
        // A failed load still names the group on one line, above the error text.
        when (state) {
            is Data -> content(state.data)
            is LoadFailed -> {
                Text(state.groupName, style = primary, maxLines = 1)
                Text(text(loadErrorText), style = secondary)
            }
            SignedOut -> Text(text(signInTitle), style = primary)
            NoGroups -> Text(text(chooseGroupHint), style = secondary)
        }
    }
}

/** The widget's group name. */
@Composable
internal fun WidgetHeaderContent(settings: SettingsRepository, data: WidgetData, context: Context) {
    // The group name is cut to one line so that it cannot push the amounts below it down.
    Text(
        data.groupName,
        style = TextStyle(color = ColorProvider(WidgetColors.primaryText), fontSize = 14.sp, fontWeight = FontWeight.Bold),
        maxLines = 1,
    )
}

/** The share of the budget used, in percent, and the budget. */
@Composable
internal fun ProgressDetails(settings: SettingsRepository, count: Double, over: Boolean, data: WidgetData) {
    // The language is read from the settings' current value each time this is composed.
    val language = settings.languageView.value
    // count is a fraction and is shown rounded to whole percent: 0.456 becomes 45.6, which rounds
    // to 46. The text turns to the progress-over colour when over is set.
    Text(
        String.format(resolve(usedPercentFormat, language), Math.round(count * 100)),
        style = TextStyle(color = ColorProvider(if (over) WidgetColors.progressOver else WidgetColors.secondaryText), fontSize = 11.sp),
    )
    // The budget label and amount follow an 8dp gap, and only when the data has a budget.
    data.budget?.let { budget ->
        Spacer(GlanceModifier.width(8.dp))
        Text(
            resolve(budgetLabel, language) + " " + MoneyFormatter.formatAmount(budget, data.currency),
            style = TextStyle(color = ColorProvider(WidgetColors.secondaryText), fontSize = 11.sp),
        )
    }
}

/** Leaves the configuration for the app; the widget is not placed. */
internal fun openApp(activity: CrewWidgetConfigActivity) {
    // The app is started only if it has a launch intent, but the activity finishes in either case.
    activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let { activity.startActivity(it) }
    activity.finish()
}

/** One row per group; a tap configures the widget with it. */
internal fun LazyListScope.groupItems(activity: CrewWidgetConfigActivity, groups: List<GroupInfoUi>) {
    // Each GroupInfoUi pair is split into its id and name. The name is shown, and a tap passes the
    // id to onPick.
    items(groups) { (id, name) -> ActionText(name) { activity.onPick(id) } }
}
