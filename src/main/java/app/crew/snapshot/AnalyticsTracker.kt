package app.crew.snapshot

/** The kind of a change queued while offline ([QueuedMutation.kind]); [MutationQueueStore] pairs them. */
enum class AnalyticsTracker {
    CREATE_EXPENSE,
    DELETE_EXPENSE,
    CREATE_PERSONAL_EXPENSE,
    DELETE_PERSONAL_EXPENSE,
    CREATE_ITEM,
    CREATE_DOCUMENT_WITH_FILE,
    DELETE_ITEM,
    CREATE_ANNOUNCEMENT,
    DELETE_ANNOUNCEMENT,
    SUBSCRIBE_ANNOUNCEMENT,
    UNSUBSCRIBE_ANNOUNCEMENT,
}
