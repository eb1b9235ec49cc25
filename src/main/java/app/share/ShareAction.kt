/*
 * When invoked, turns a numeric variant into one action on the store. Some values open a home
 * section or preset the item-creation options. Other values from 0 to 23 reset the store, and
 * anything else prepares an event.
 */
package app.share

import app.api.ItemType
import app.home.AppStateStore
import home.SheetKey as HomeSection
import app.navigation.navigateTo

class ShareAction(val store: AppStateStore, val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            6 -> navigateTo(store, HomeSection.RECEIPTS)
            10 -> navigateTo(store, HomeSection.EXPENSE_CREATE)
            11 -> navigateTo(store, HomeSection.LEDGER)
            24 -> {
                store.setSyncState(ItemType.TASK)
                store.updateOptions(HomeSection.ITEM_CREATE, mapOf("type" to "task"))
            }
            // This branch must stay above the range branch, because when takes the first match and
            // 21 would otherwise reset.
            21 -> store.updateOptions(
                HomeSection.ITEM_CREATE,
                mapOf("type" to "location"),
            )
            in 0..23 -> store.reset()
            else -> {
                // Negative values and values above 24, such as -1 or 25, end up here.
                store.setSyncState(ItemType.EVENT)
                store.updateOptions(HomeSection.ITEM_CREATE, mapOf("type" to "event"))
            }
        }
    }
}
