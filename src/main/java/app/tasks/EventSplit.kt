/*
 * Holds a list of items split into visible and archived parts.
 */
package app.tasks

import com.elroria.app.data.Item

data class EventSplit(
	val visible: List<Item>,
	val archived: List<Item>
)
