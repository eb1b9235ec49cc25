/*
 * Bundles the inputs of one typeface lookup so requests can be compared by value: equals and
 * hashCode both cover family, weight, style, synthesis and the resource loader cache key.
 */
package app.font

class TypefaceRequest(
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight,
    /**
     * The requested font style: 0 is Normal, 1 is Italic.
     */
    val fontStyle: Int,
    /**
     * The requested synthesis.
     */
    val fontSynthesis: Int,
    val resourceLoaderCacheKey: Any?
) {

    /**
     * Family, weight and cache key use ==, style and synthesis go through FontStyle.a and
     * FontSynthesis.a; the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypefaceRequest) return false

        if (fontFamily != other.fontFamily) return false
        if (fontWeight != other.fontWeight) return false
        if (!FontStyle.a(fontStyle, other.fontStyle)) return false
        if (!FontSynthesis.a(fontSynthesis, other.fontSynthesis)) return false
        if (resourceLoaderCacheKey != other.resourceLoaderCacheKey) return false

        return true
    }

    override fun hashCode(): Int {
        // A null family or cache key contributes 0, Kotlin's hashCode for null.
        var result = fontFamily.hashCode()
        result = 31 * result + fontWeight.hashCode()
        result = 31 * result + fontStyle.hashCode()
        result = 31 * result + fontSynthesis.hashCode()
        result = 31 * result + resourceLoaderCacheKey.hashCode()
        return result
    }

    override fun toString(): String {
        // Styles other than 0 and 1 print as Invalid instead of failing.
        return "TypefaceRequest(fontFamily=$fontFamily, fontWeight=$fontWeight, fontStyle=${
            when {
                FontStyle.a(fontStyle, 0) -> "Normal"
                FontStyle.a(fontStyle, 1) -> "Italic"
                else -> "Invalid"
            }
        }, fontSynthesis=${
            FontSynthesis.b(fontSynthesis)
        }, resourceLoaderCacheKey=$resourceLoaderCacheKey)"
    }
}
