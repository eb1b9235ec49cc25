/*
 * Presents a LongArray as a read-only collection of ULong, reading each stored bit pattern as an
 * unsigned value.
 */
package app.util.result

/**
 * Коллекция беззнаковых чисел только для чтения поверх массива [LongArray].
 */
@ExperimentalUnsignedTypes
@JvmInline
public value class ULongReadOnlyList(public val storage: LongArray) : Iterable<ULong>, Collection<ULong> {
    override val size: Int get() = storage.size
    override fun isEmpty(): Boolean = storage.isEmpty()

    /**
     * Compares stored longs with the element's toLong bit pattern.
     */
    override fun contains(element: ULong): Boolean = storage.any{ it == element.toLong() }

    override fun containsAll(elements: Collection<ULong>): Boolean =
        (elements as Collection<*>).all { it is ULong && storage.contains(it.toLong()) }

    /**
     * Maps the whole array into a new list on each call, so the iterator does not see later writes
     * to storage.
     */
    override fun iterator(): Iterator<ULong> = storage.map{ it.toULong() }.iterator()

    override fun toString(): String = "ULongArray(storage=" + storage.contentToString() + ")"
}
