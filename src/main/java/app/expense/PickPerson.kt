/*
 * Holds one pickable person; both avatar fields default to null when omitted.
 */
package app.expense

data class PickPerson(
    val tag: String,
    val displayName: String,
    val colorIndex: Int,
    val avatarFileId: String? = null,
    val avatarUrl: String? = null
)
