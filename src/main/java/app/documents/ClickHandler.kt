/*
 * Wraps one of two composable calls as a two-argument lambda. The constructor that is used fixes
 * kind. invoke casts its first argument to e0.r_2, passes changed or 1 through e0.s_2.Z, and
 * forwards value, flag and the callback either to loadingIndicator (kind 0) or to checkboxRow (any
 * other kind).
 */
package app.documents

import checkbox.checkboxRow
import kotlin.jvm.internal.Lambda

class ClickHandler : Lambda<Unit>, (Any?, Any?) -> Unit {
    private val kind: Int

    private val value: Boolean
    private val flag: Boolean
    private val flags: Function<*>
    private val changed: Int

    /**
     * Kind 1 takes the callback second and flag third, the same order checkboxRow takes them in.
     */
    constructor(value: Boolean, callback: Function1<*, *>, flag: Boolean, flags: Int) : super(2) {
        this.kind = 1
        this.value = value
        this.flags = callback
        this.flag = flag
        this.changed = flags
    }

    /**
     * Kind 0 takes flag before the callback, matching loadingIndicator's parameter order.
     */
    constructor(value: Boolean, flag: Boolean, callback: Function0<*>, flags: Int) : super(2) {
        this.kind = 0
        this.value = value
        this.flag = flag
        this.flags = callback
        this.changed = flags
    }

    override fun invoke(r: Any?, selectedId: Any?) {
        val kind = this.kind
        val composer = r as e0.r_2
        // Each kind's cast matches the function type its constructor stored, so kind and callback
        // type always agree.
        when (kind) {
            0 -> {
                val i = e0.s_2.Z(changed or 1)
                loadingIndicator(value, flag, flags as Function0<*>, composer, i)
            }
            else -> {
                val i = e0.s_2.Z(changed or 1)
                checkboxRow(value, flags as Function1<*, *>, flag, composer, i)
            }
        }
    }
}
