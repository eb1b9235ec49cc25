package app.split

import com.elroria.app.data.ExpenseAmountParty
import com.elroria.app.data.ExpenseParticipant

/**
 * The user's part of an expense of [amount]: their row of [splits] when there is one, else the
 * per-head share or an equal part when they take part; null when they don't or it can't be told.
 */
fun shareForUser(amount: Double, perHeadShare: Double?, participants: List<ExpenseParticipant>, splits: List<ExpenseAmountParty>?, userId: String?): Double? {
    if (userId == null) return null
    splits?.firstOrNull { it.type == "user" && it.userId == userId }?.let { return it.amount }
    if (!splits.isNullOrEmpty()) return null
    if (participants.none { it.type == "user" && it.userId == userId }) return null
    return perHeadShare ?: amount / participants.size
}

/** [shareForUser] for a list row, whatever its split mode. */
fun userShare(amount: Double, splitMode: String?, participants: List<ExpenseParticipant>, splits: List<ExpenseAmountParty>?, userId: String?): Double? =
    shareForUser(amount, null, participants, splits, userId)
