/*
 * Holds one amount tied to a party tag; SplitConfig's split and payer lists both use it.
 */
package app.expense

data class PartyAmount(val tag: String, val amount: Double)
