package home

/**
 * The sheets that the home opens by key. MainViewModel reads their order (analytics screen names
 * by ordinal), so new keys go at the end.
 */
enum class SheetKey {
    ITEM_CREATE,
    ITEM_DETAIL,
    EXPENSE_CREATE,
    PERSONAL_EXPENSE_CREATE,
    EXPENSE_DETAIL,
    BALANCE_BREAKDOWN,
    ANNOUNCEMENT,
    GROUP_SETTINGS,
    USER_SETTINGS,
    JOIN_GROUP,
    CREATE_GROUP,
    AI_CHAT,
    SHARE_TARGET,
    RECEIPTS,
    CAMPAIGN_DRAWER,
    LEDGER,
    DOCUMENT_VIEWER,
    LIVE_MAP,
    CONFIRM,
    SETTLE_DEBT,
    LOCATION_SHARE,
}
