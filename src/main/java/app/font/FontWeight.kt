package app.font

/**
 * Describes the thickness of the glyphs in a font.
 * The value must be between 1 and 1000.
 */
data class FontWeight(val weight: Int) : Comparable<FontWeight> {
    companion object {
        /**
         * Normal / Regular / Plain / Book
         */
        val Normal = FontWeight(400)

        /**
         * Medium
         */
        val Medium = FontWeight(500)

        /**
         * Weight 600
         */
        val W600 = FontWeight(600)

        /**
         * Semi Bold (Demi Bold), same instance as [W600]
         */
        val SemiBold = W600

        /**
         * Bold
         */
        val Bold = FontWeight(700)

        /**
         * Black (Heavy)
         */
        val Black = FontWeight(900)

        /**
         * List of the predefined weights, from 100 to 900.
         */
        val all = arrayOf(
            FontWeight(100), FontWeight(200), FontWeight(300), Normal, Medium, SemiBold, Bold,
            FontWeight(800), Black
        ).asList()
    }

    init {
        // The range is inclusive at both ends, so 1 and 1000 pass while 0 or 1001 throw
        // IllegalArgumentException, including through copy().
        require(1 <= weight && weight < 1001) {
            "Font weight can be in range [1, 1000]. Current value: $weight"
        }
    }

    /**
     * Ordering uses only the numeric value, so Normal < Bold because 400 < 700, and it agrees with
     * data-class equality.
     */
    override fun compareTo(other: FontWeight): Int {
        return weight.compareTo(other.weight)
    }
}
