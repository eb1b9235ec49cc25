package app.expense

/** How an expense is split among its participants: equally, by amount, by percent or by shares. */
enum class SplitMode { EQUAL, AMOUNTS, PERCENTS, SHARES }
