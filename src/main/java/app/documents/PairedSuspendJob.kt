/*
 * Two-argument suspend lambda whose behaviour depends on variant. Variant 0 passes a String and a
 * list of labels to ItemActions.updateTags. Any other value treats target as a mapping function
 * and emits the mapped value into the given flow collector.
 */
package app.documents

import kotlinx.coroutines.flow.FlowCollector

class PairedSuspendJob(
    val target: Any?,
    val variant: Int,
) : suspend (Any?, Any?) -> Unit {
    /**
     * If the arguments don't match the types that the variant expects, the casts throw
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(first: Any?, second: Any?) {
        when (variant) {
            0 -> {
                val date = first as String
                val labels = second as List<String>
                (target as ItemActions).updateTags(date, labels)
            }

            else -> {
                val collector = first as FlowCollector<Any?>
                // Maps the incoming value and forwards the result downstream.
                val transformed = (target as suspend (Any?) -> Any?).invoke(second)
                collector.emit(transformed)
            }
        }
    }
}
