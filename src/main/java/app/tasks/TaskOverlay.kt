package app.tasks

/**
 * Flag maps and a deleted set, each keyed by String.
 */
data class TaskOverlay(
	val done: Map<String, Boolean>,
	val notify: Map<String, Boolean>,
	val confirmedBy: Map<String, Boolean>,
	val deleted: Set<String>
)
