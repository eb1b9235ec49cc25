package repository

/** The home's tabs, in the order MainViewModel.tabRoute reads them. */
enum class Category {
    PLACES,
    REMINDERS,
    SCHEDULE,
    DOCUMENTS,
    WALLET,
}
