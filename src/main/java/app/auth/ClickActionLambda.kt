/*
 * Wraps an optional no-argument action as a one-argument function whose behaviour is picked by an
 * integer mode. Most modes call the action and return Unit. Mode 3 searches a provider for the
 * index of the argument, modes 4 and 5 return the action's result, and modes 8 and above feed the
 * action's numeric value to R0.r_2.c.a. Only modes 0 and 1 tolerate a null action.
 */
package app.auth

class ClickActionLambda(
    private val action: (() -> Any?)?,
    private val mode: Int
) : (Any?) -> Any? {

    /**
     * The no-argument form uses g.f.g as the action with mode 5, so invoke ignores its argument
     * and returns whatever g.f.g returns.
     */
    constructor() : this(g.f.g, 5)

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // A null action is skipped here, while modes 2, 6 and 7 throw NullPointerException
                // through !! instead.
                action?.invoke()
                return Unit
            }
            1 -> {
                action?.invoke()
                return Unit
            }
            2 -> {
                action!!.invoke()
                return Unit
            }
            3 -> {
                // Index of the given key among the provider's items, or -1
                val provider = action!!.invoke() as P.v_2
                val count = provider.c()
                // Linear scan, so the first matching index wins: with items x, y, y and key y the
                // result is 1; an empty provider or no match gives -1.
                for (index in 0 until count) {
                    if (provider.a(index) == p1) {
                        return index
                    }
                }
                return -1
            }
            4 -> {
                return action!!.invoke() as v0.c_2
            }
            5 -> {
                return action!!.invoke()
            }
            6 -> {
                action!!.invoke()
                return Unit
            }
            7 -> {
                action!!.invoke()
                return Unit
            }
            8 -> {
                val receiver = p1 as R0.k
                // The action's result must be a Number and is converted to Float before going to
                // R0.g_2 with the range 0 to 1, so a non-numeric result throws ClassCastException.
                val info = R0.g_2((action!!.invoke() as Number).toFloat(), 0.0f..1.0f, 0)
                R0.r_2.c.a(receiver, info)
                return Unit
            }
            else -> {
                val receiver = p1 as R0.k
                val info = R0.g_2((action!!.invoke() as Number).toFloat(), 0.0f..1.0f, 0)
                R0.r_2.c.a(receiver, info)
                return Unit
            }
        }
    }
}
