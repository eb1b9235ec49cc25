package app.crew.snapshot

/** How the backend answered a replayed [QueuedMutation]: a 2xx, another answer (the change is dropped), or no answer (retried later). */
enum class RequestOutcome { SUCCESS_2XX, SUCCESS_NON2XX, RETRIABLE }
