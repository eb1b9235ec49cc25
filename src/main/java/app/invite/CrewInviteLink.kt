package app.invite

import app.repository.PendingInviteStore
import invite.InviteCodes

/** Reads an invite code out of a bare code or an invite link (…?code=XXXX). */
object CrewInviteLink {
    fun extractInviteCode(raw: String): String? {
        val candidate = Regex("[?&]code=([^&#\\s]+)").find(raw)?.groupValues?.get(1) ?: raw
        return InviteCodes.normalize(candidate).takeIf { PendingInviteStore.CODE_PATTERN.matches(it) }
    }
}
