/*
 * Wraps a list of points as a map item, with no behaviour.
 */
package app.map

data class FitAll(val points: List<I7.d_2>) : MapItem
