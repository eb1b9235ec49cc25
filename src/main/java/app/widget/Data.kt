/*
 * Wraps a loaded WidgetData snapshot as a WidgetState variant.
 */
package app.widget

internal data class Data(val data: WidgetData) : WidgetState
