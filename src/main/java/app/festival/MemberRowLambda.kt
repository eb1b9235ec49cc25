/*
 * Holds a member row's arguments so Compose can recompose that row on its own, re-running
 * memberRow with the stored values.
 */
package app.festival

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.elroria.app.data.GroupMember

// Restart lambda that calls memberRow again with the same arguments.
class MemberRowLambda(
    private val member: GroupMember,
    private val index: Int,
    private val canManage: Boolean,
    private val isSelf: Boolean,
    private val onGrant: Function0<Unit>,
    private val onRevoke: Function0<Unit>,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Sets bit 0 of the saved flags before updateChangedFlags and ignores the changed value
        // that Compose passes in.
        memberRow(member, index, canManage, isSelf, onGrant, onRevoke, composer, updateChangedFlags(flags or 1))
    }
}
