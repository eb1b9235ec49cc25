/*
 * Reads float attributes from a TypedArray only when the XML element being parsed declares them,
 * and otherwise returns the default. It also ORs each array's changing-configuration flags into a
 * running mask.
 */
package app.vector

import android.content.res.TypedArray
import androidx.core.content.res.TypedArrayUtils
import org.xmlpull.v1.XmlPullParser

internal data class AndroidVectorParser(
    private val xmlParser: XmlPullParser,
    private var config: Int = 0,
) {
    fun readFloat(
        array: TypedArray,
        propertyName: String,
        resId: Int,
        defaultValue: Float,
    ): Float {
        val value =
            if (TypedArrayUtils.hasAttribute(xmlParser, propertyName)) {
                array.getFloat(resId, defaultValue)
            } else {
                defaultValue
            }
        // The flags are merged even when the attribute is absent.
        addConfig(array.changingConfigurations)
        return value
    }

    fun addConfig(config: Int) {
        this.config = this.config or config
    }
}
