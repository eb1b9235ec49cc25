package app.home

import app.auth.SheetPlaceholder
import java.util.concurrent.ConcurrentHashMap

object SheetRegistry {

    private val sheets = ConcurrentHashMap<ExpenseApi, (EventRequest, Int) -> Unit>()
    private val fallbackSheets = ConcurrentHashMap<ExpenseApi, (EventRequest, Int) -> Unit>()

    /**
     * An unregistered key yields a SheetPlaceholder instead of null.
     */
    internal fun getSheet(key: ExpenseApi): (EventRequest, Int) -> Unit = sheets[key] ?: SheetPlaceholder(key, 2)

    @Volatile
    internal var ready = false

    /**
     * Registering a key again replaces the earlier sheet.
     */
    internal fun registerSheet(key: ExpenseApi, sheet: (EventRequest, Int) -> Unit) {
        sheets[key] = sheet
    }

}
