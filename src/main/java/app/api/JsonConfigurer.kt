package app.api

/**
 * A receiver lambda on t7.i_2 that sets its four flags.
 */
val jsonConfig: t7.i_2.() -> Unit = {
    c = true
    b = false
    a = false
    h = true
}
