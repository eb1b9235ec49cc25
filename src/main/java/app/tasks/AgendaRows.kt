package app.tasks

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import app.api.ItemType
import com.elroria.app.data.Item
import app.settings.StringResources

/**
 * The tasks area's sheets for task and event items, as RouteContentLambda calls them: the create
 * form, and the edit form of a task or an event, any other item going on to the sheet they wrap.
 */
object AgendaRows {
    /** The title of a reminder whose item has none, and the notification texts. */
    val FALLBACK_TEXT = StringResources.reminder
    val reminders = StringResources.reminders
    val liveEvents = StringResources.liveEvents
    val startsInLabel = StringResources.startsIn
    val liveNow = StringResources.liveNow

    /** The create form of a task or an event. */
    fun open(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) =
        (createForm as ComposableLambda).invoke(controller, (request.args["type"] ?: controller.syncState?.key) as String, composer, changed)

    /** The edit form of a task or an event in the current group's lists; any other item goes to [delegate]. */
    fun ItemContent(controller: AppStateStore, request: OverlayRequest, delegate: Sheet, composer: Composer, changed: Int) {
        val type = request.args["type"] as? String
        val item = ItemType.entries.firstOrNull { it.key == type }?.takeIf { type == "task" || type == "event" }
            ?.let { controller.device.itemsOf(it) }?.firstOrNull { it.id == request.args["id"] }
        if (item == null) delegate.invoke(controller, request, composer, changed)
        else (editForm as ComposableLambda).invoke(controller, request, composer, changed)
    }

    private val createForm: @Composable (AppStateStore, String) -> Unit = { controller, type -> AgendaForm(controller, type, null) }
    private val editForm: @Composable (AppStateStore, OverlayRequest) -> Unit = { controller, request -> ZoneSheetContent(controller, request) }
}
