package ai

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ai.AssistantOverlay
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.Sheet

/** The AI chat sheet: the assistant's chat, its past chats, and the set-up notice while it can't answer. */
object AiChatSheet {
    val content: Sheet = composableLambdaInstance(-1427055801, true, AiSheet { c, r -> AssistantOverlay(c, r) })
}

/** A sheet in lowered form that shows [content]. */
private class AiSheet(
    private val content: @Composable (AppStateStore, OverlayRequest) -> Unit,
) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(controller, request, composer, changed)
    }
}
