/*
 * One-argument callback that ignores its argument for every kind, kind 5 included since it falls
 * to the else branch; the companion keeps six shared instances, so callers can pass a fixed
 * do-nothing lambda instead of building one.
 */
package app.tags

import kotlin.jvm.internal.Lambda

class SemanticsClearer(
    arity: Int,
    private val kind: Int
) : Lambda<Unit>(arity), (Any?) -> Unit {
    override operator fun invoke(p1: Any?) {
        // Every variant is an empty callback: kind 4 receives a String, the others a semantics receiver.
        when (kind) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            3 -> {
            }

            4 -> {
            }

            else -> {
            }
        }
    }

    companion object {
        val clearSemanticsAction: SemanticsClearer =
            SemanticsClearer(1, 0)
        val clearSemanticsHighlight: SemanticsClearer =
            SemanticsClearer(1, 5)
        val clearSemanticsLabel: SemanticsClearer =
            SemanticsClearer(1, 3)
        val clearSemanticsSelection: SemanticsClearer =
            SemanticsClearer(1, 2)
        val clearSemanticsTag: SemanticsClearer =
            SemanticsClearer(1, 1)
        /**
         * TagList substitutes stringIdentity when onSuggestionSelect is left at its default, so
         * choosing a suggestion then has no effect.
         */
        val stringIdentity: SemanticsClearer =
            SemanticsClearer(1, 4)
    }
}
