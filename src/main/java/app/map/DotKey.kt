package app.map

import android.graphics.Bitmap

/** Key for a rendered map dot. */
internal data class DotKey(
    val argb: Int,
    val glyph: Bitmap?,
    val letter: String,
    val dim: Boolean,
    val density: Float,
    val emoji: String?,
    val diameterDp: Float
)
