package app.expense

/**
 * Calls [onEnabled] when the option with the given key exists and is enabled, otherwise [onOther].
 */
fun itemSelectionLambda(
    options: List<SelectableOption>,
    onEnabled: (String, List<*>) -> Any?,
    onOther: (String, List<*>) -> Any?
): suspend (String, List<*>) -> Unit = { key, items ->
    val option = options.firstOrNull { it.key == key }
    if (option != null && option.enabled) {
        // A key with no matching option, or with a disabled one, goes to onOther. Only the first
        // option with that key counts.
        onEnabled(key, items)
    } else {
        onOther(key, items)
    }
}
