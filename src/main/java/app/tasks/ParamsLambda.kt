/*
 * Forwards the stored values to AgendaRows.progressCountLabel, sending progressLabel as countText
 * and totalItems as progressLabel, with modifier's low bit set and passed through e0.s_2.Z.
 */
package app.tasks

import kotlin.jvm.internal.Lambda

class ParamsLambda(
    val progressLabel: Int,
    val totalItems: Int,
    val modifier: Int,
    val itemLabel: Boolean,
    val itemLabelPlural: Boolean,
) : Lambda<Unit>(2), (e0.r_2?, Int) -> Unit {

    override fun invoke(p1: e0.r_2?, p2: Int) {
        AgendaRows.progressCountLabel(
            countText = progressLabel,
            progressLabel = totalItems,
            itemLabel = itemLabel,
            itemLabelPlural = itemLabelPlural,
            composer = p1,
            flags = e0.s_2.Z(modifier or 0b1)
        )
    }
}
