/*
 * Wraps the create, join and settings screens as sheets. Each GroupSheet holds a composable that
 * takes the store and the request. When the home invokes the sheet, GroupSheet hands the composer
 * and the changed bits on to that composable.
 */
package festival

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.festival.CreateGroupScreen
import app.festival.GroupSettingsRoute
import app.festival.JoinGroupScreen
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet

/** The group sheets: create, join, settings. */
object FestivalSheets {
    val createGroup: Sheet = composableLambdaInstance(-1427055701, true, GroupSheet { c, r -> CreateGroupScreen(c, r) })
    val joinGroup: Sheet = composableLambdaInstance(-1427055702, true, GroupSheet { c, r -> JoinGroupScreen(c, r) })
    val groupSettings: Sheet = composableLambdaInstance(-1427055703, true, GroupSheet { c, r -> GroupSettingsRoute(c, r) })
}

/** A sheet in lowered form that shows [content]. */
private class GroupSheet(
    private val content: @Composable (AppStateStore, OverlayRequest) -> Unit,
) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    /**
     * The cast works because a composable lambda literal is a ComposableLambda at runtime. The
     * controller and the request are passed on unchanged.
     */
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
