package app.home

/** The pickers and menus the home opens over its content; at most one at a time. */
enum class EventItem {
    GROUP_PICKER,
    USER_MENU,
}
