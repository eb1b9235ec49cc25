package app.home

/** The home's default for an action that nothing has set yet. */
object PageHolder {
    val defaultAction: () -> Unit = {}
}
