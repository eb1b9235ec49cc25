package ai

import app.home.Sheet
import app.home.SheetRegistry
import home.SheetKey

/** The AI chat sheet. Until the area's screens are joined, it hands on the placeholder that CrewApp seeds. */
object AiChatSheet {
    val content: Sheet get() = SheetRegistry.getSheet(SheetKey.AI_CHAT)
}
