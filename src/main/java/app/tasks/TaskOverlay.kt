/*
 * Groups string-keyed maps of flags and owner lists with a set of pending ids.
 */
package app.tasks

data class TaskOverlay(
	val overrides: Map<String, Boolean>,
	val ownerOverrides: Map<String, List<String>>,
	val notify: Map<String, Boolean>,
	val pending: Set<String>
)
