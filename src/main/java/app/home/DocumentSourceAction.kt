/*
 * A callback whose companion holds one shared instance per kind; kinds 0 to 2 pass the given
 * AppStateStore, ItemType.DOCUMENT and a source tag to b_2.j.
 */
package app.home

import android.support.v4.media.session.b_2
import app.api.ItemType

class DocumentSourceAction(
    private val kind: Int,
) : (Any?) -> Unit {

    internal companion object {
        internal val CAMERA = DocumentSourceAction(0)
        internal val PHOTOS = DocumentSourceAction(1)
        internal val FILES = DocumentSourceAction(2)
        internal val ON_RESULT = DocumentSourceAction(3)
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> b_2.j(p1 as AppStateStore, ItemType.DOCUMENT, "camera")
            1 -> b_2.j(p1 as AppStateStore, ItemType.DOCUMENT, "photos")
            2 -> b_2.j(p1 as AppStateStore, ItemType.DOCUMENT, "files")
            else -> p1 as Boolean

        }
    }

}
