package app.expense

import com.elroria.app.data.SettlementFromParty

/**
 * One settlement source: the party, its display name and a prefilled amount.
 */
data class SettleTarget(
  val from: SettlementFromParty,
  val fromName: String,
  val prefill: Double,
)

/** The settle-up classes' name for [SettleTarget]. */
typealias SettlementTarget = SettleTarget
