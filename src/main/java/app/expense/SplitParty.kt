/*
 * Holds one split participant's tag, display name, colour index and optional avatar references.
 */
package app.expense

data class SplitParty(val tag: String, val name: String, val colorIndex: Int, val avatarFileId: String? = null, val avatarUrl: String? = null)
