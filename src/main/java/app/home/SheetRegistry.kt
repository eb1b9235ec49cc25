package app.home

import androidx.compose.runtime.Composer
import home.SheetKey as ExpenseApi
import repository.Category
import sheets.PlaceholderSheetContent as SheetPlaceholder
import java.util.concurrent.ConcurrentHashMap

/** A sheet in lowered form: (controller, request, composer, changed). */
typealias Sheet = Function4<AppStateStore, OverlayRequest, Composer, Int, Any?>

/** A tab's default content in lowered form: (controller, composer, changed). */
typealias TabContent = Function3<AppStateStore, Composer, Int, Any?>

object SheetRegistry {

    val sheets = ConcurrentHashMap<ExpenseApi, Sheet>()
    private val fallbackSheets = ConcurrentHashMap<ExpenseApi, Sheet>()

    /** The content each tab shows when no sheet is open. */
    val defaults = ConcurrentHashMap<Category, TabContent>()

    /**
     * An unregistered key yields a SheetPlaceholder instead of null.
     */
    internal fun getSheet(key: ExpenseApi): Sheet = sheets[key] ?: SheetPlaceholder(key, 2)

    @Volatile
    internal var seeded = false

    /**
     * Registering a key again replaces the earlier sheet.
     */
    internal fun registerSheet(key: ExpenseApi, sheet: Sheet) {
        sheets[key] = sheet
    }

}
