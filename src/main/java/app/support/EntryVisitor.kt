package app.support

import G0.m_2
import L0.l0_2
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Four small lambdas in one class, picked by [mode]: mode 0 adds the strings held in
 * [result] to a JSON array (each cut to 200 chars); modes 1 to 3 store a matching
 * node in [result] while a node tree is walked.
 */
internal class EntryVisitor(
    val result: Ref.ObjectRef<Any?>,
    val mode: Int,
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                p1 as JsonArrayBuilder
                // In mode 0, result.element must hold an Iterable<String>, or this cast throws.
                for (e in result.element as Iterable<String>) {
                    p1.add(JsonPrimitive(e.take(200)))
                }
                return Unit
            }
            1 -> {
                return run {
                    val node = p1 as m_2
                    // Ends holding the last node with both o and p, or else the first node with p;
                    // it always returns true.
                    if (result.element == null && node.p) {
                        result.element = node
                    } else if (result.element != null && node.o &&
                        node.p
                    ) {
                        result.element = node
                    }
                    true
                }
            }
            2 -> {
                return run {
                    val node = p1 as m_2
                    // Keeps the last node with p, and stops descending below any node that has
                    // both o and p.
                    var action: l0_2 = l0_2.ContinueTraversal
                    if (node.p) {
                        result.element = node
                        if (node.o) {
                            action = l0_2.SkipSubtreeAndContinueTraversal
                        }
                    }
                    action
                }
            }
            else -> {
                return run {
                    val node = p1 as m_2
                    // Keeps the last node with both o and p, or leaves result unchanged if none
                    // matches.
                    if (node.o && node.p) {
                        result.element = node
                    }
                    true
                }
            }
        }
    }
}
