package app.api

import com.elroria.app.data.Group

/** What joining a group by code gave: [JoinedGroup] at once, or a [PendingRequest] that waits for an admin. */
sealed interface JoinResult

/** The user is now a member of [group]. */
data class JoinedGroup(val group: Group) : JoinResult

/** The request to join [groupName] waits for an admin's approval. */
data class PendingRequest(val groupName: String?) : JoinResult
