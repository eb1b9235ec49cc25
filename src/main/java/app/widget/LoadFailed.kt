/*
 * A WidgetState for a failed load, keeping the group name to display.
 */
package app.widget

internal data class LoadFailed(val groupName: String) : WidgetState
