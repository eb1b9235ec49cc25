package menu

import androidx.compose.runtime.MutableState
import app.documents.setMenuExpanded

/** A menu entry's action: closes the menu, then runs [onAction] (none for a plain dismiss). */
class MenuDismissAction(
    val onAction: Function0<*>?,
    val menuExpanded: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        setMenuExpanded(menuExpanded, false)
        onAction?.invoke()
    }
}
