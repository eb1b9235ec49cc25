package app.ui

/** Factories for initial values: a new [InitialValue] or `false`. */
enum class StateFactory : () -> Any {
    FACTORY_NEW {
        // Each call builds a fresh InitialValue, so no instance is shared.
        override fun invoke(): Any = InitialValue(2, null)
    },
    FACTORY_FALSE {
        override fun invoke(): Any = false
    };
}
