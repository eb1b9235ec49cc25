package invite

/** Invite codes are four letters or digits; the backend keeps them in upper case. */
object InviteCodes {
    fun normalize(code: String): String = code.trim().uppercase()
}
