/*
 * Stores a composable's arguments so Compose can restart it. The icon constructor sets kind 0 and
 * replays iconLabel, while the style constructor sets kind 1 and replays y1_2.m. Both constructors
 * put their differing arguments into untyped slots, which are cast back when the lambda is
 * invoked.
 */
package app.festival

import A0.g_2
import T0.C_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import b0.y1_2

// Two restart lambdas share this class; kind selects which composable is called again.
class SheetActionLambda private constructor(
    private val kind: Int,
    private val value: Long,
    private val flags: Int,
    private val first: Any?,
    private val second: Any?,
) : Function2<Composer, Int, Unit> {
    constructor(
        value: Long,
        style: C_2,
        content: Function2<Composer, Int, Unit>,
        flags: Int,
    ) : this(1, value, flags, style, content)

    constructor(
        icon: g_2,
        value: Long,
        label: String,
        flags: Int,
    ) : this(0, value, flags, icon, label)

    override operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Computed once for both branches, with bit 0 of the saved flags set.
        val updatedFlags = updateChangedFlags(flags or 1)
        when (kind) {
            0 -> iconLabel(first as g_2, value, second as String, composer, updatedFlags)
            else -> y1_2.m(value, first as C_2, second as Function2<Composer, Int, Unit>, composer, updatedFlags)
        }
    }
}
