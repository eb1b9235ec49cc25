package app.widget

import androidx.compose.ui.graphics.Color
import app.settings.LocalizedString

/** What a Crew widget shows: its group's data, or why there is none. */
sealed interface WidgetState {
    companion object {
        /** The group the widget's configuration picked, in the widget's Glance state. */
        val selectionKey = ConfiguredGroupResolver.configuredGroupKey
    }
}

internal object SignedOut : WidgetState

internal object NoGroups : WidgetState

/** An upcoming event: its item id, title and start in epoch milliseconds. */
data class EventInfo(val id: String, val title: String, val at: Long)

/** A group the configuration lists: its id and name. */
internal typealias GroupInfoUi = Pair<String, String>

/** The balance widget's headline amount is what the user spent in the group. */
internal val balanceLabelKey: LocalizedString = spentLabel

object WidgetColors {
    val background = Color(0xFFFFFFFF)
    val primaryText = Color(0xFF1B1B1F)
    val secondaryText = Color(0xFF5F6368)
    val progress = Color(0xFF2E7D32)
    val progressOver = Color(0xFFC62828)
    val progressTrack = Color(0xFFE0E0E0)
    val accent = Color(0xFF3949AB)
}
