/*
 * Forwards the stored host and tag to AgendaRows.renderAnnouncement with flags whose low bit is
 * set, passed through e0.s_2.Z; both type branches make identical calls.
 */
package app.tasks

import app.home.AppStateStore
import kotlin.jvm.internal.Lambda

class ActonLambda(val host: AppStateStore, val tag: String, val flags: Int, val type: Int) :
    Lambda<Unit>(2), (e0.r_2?, Int) -> Unit {
    override fun invoke(p1: e0.r_2?, p2: Int) {
        val mask1 = flags or 0b1
        when (type) {
            0 -> AgendaRows.renderAnnouncement(host, tag, p1, e0.s_2.Z(mask1))
            else -> AgendaRows.renderAnnouncement(host, tag, p1, e0.s_2.Z(mask1))
        }
    }
}
