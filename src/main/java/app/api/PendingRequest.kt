/*
 * The GroupState case for a pending group request; its request id may be null.
 */
package app.api

data class Pending(
    val groupName: String,
    val requestId: String?,
) : GroupState
