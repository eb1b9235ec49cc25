/*
 * A shared no-argument function object that does nothing and returns Unit.
 */
package app.analytics

internal object UnitProvider : () -> Unit {
    override fun invoke() = Unit
}
