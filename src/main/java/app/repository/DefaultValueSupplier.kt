/*
 * Three shared instances each return one fixed default when invoked, picked by a private kind
 * code.
 */
package app.repository

/**
 * Supplies fixed default values: "ILS", null or false.
 */
internal class DefaultValueSupplier private constructor(private val kind: Int) {
    /**
     * Kind 0 yields "ILS", 1 yields null, and any other kind yields false.
     */
    operator fun invoke(): Any? = when (kind) {
        0 -> "ILS"
        1 -> null
        else -> false
    }

    companion object {
        val NullSupplier = DefaultValueSupplier(1)
        val FalseSupplier = DefaultValueSupplier(2)
        val IlsSupplier = DefaultValueSupplier(0)
    }
}
