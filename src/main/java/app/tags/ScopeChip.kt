/*
 * Holds a search scope with its label; chips compare equal by both values.
 */
package app.tags

data class ScopeChip(val scope: SearchScope, val label: String)
