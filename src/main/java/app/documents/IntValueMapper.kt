/*
 * Turns any Number into an Int with toInt; other values fail the cast.
 */
package app.documents

object IntValueMapper : Function1<Any, Int> {
    override fun invoke(value: Any): Int = (value as Number).toInt()
}
