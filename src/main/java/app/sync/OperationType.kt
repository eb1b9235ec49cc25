package app.sync

/** What a change made through [app.expense.ExpenseViewModel.enqueueOperation] does. */
enum class OperationType {
    CREATE_EXPENSE,
    CREATE_PERSONAL_EXPENSE,
    UPDATE_PERSONAL_EXPENSE,
}
