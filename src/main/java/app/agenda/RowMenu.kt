package app.agenda

import androidx.compose.runtime.MutableState

/** Opens or closes a row's menu. */
fun setRowMenuOpen(menu: MutableState<Boolean>, open: Boolean) {
    menu.value = open
}
