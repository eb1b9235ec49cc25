package app.api

/** Where joining a group by code left the user: a [Member] at once, or [Pending] an admin's approval. */
sealed interface GroupState
