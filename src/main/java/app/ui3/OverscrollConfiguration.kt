/*
 * Holds a glow color and a draw padding, both set by field initializers, and defines equals,
 * hashCode and toString over exactly those two fields.
 */
package app.ui3

class OverscrollConfiguration {
    @JvmField
    val glowColor: Long = w0.F_2.d(4284900966L)

    @JvmField
    val drawPadding: M.V_2 = androidx.compose.foundation.layout.a_2.b(0.0f, 0.0f, 3)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares exact runtime classes, so null or an object of any other class returns false
        // before the fields are checked.
        if (OverscrollConfiguration::class.java != other?.javaClass) {
            return false
        }
        other as OverscrollConfiguration
        if (!w0.r_2.c(glowColor, other.glowColor)) {
            return false
        }
        if (drawPadding != other.drawPadding) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the hashes as 31 times the color's hash plus the padding's hash; for example,
        // hashes 2 and 5 give 67.
        val colorHash = glowColor.hashCode() * 31
        return drawPadding.hashCode() + colorHash
    }

    override fun toString(): String {
        val builder = StringBuilder("OverscrollConfiguration(glowColor=")
        C2.a_2.t(glowColor, ", drawPadding=", builder)
        return builder.append(drawPadding).append(')').toString()
    }
}
