/*
 * Renders a laid-out view into a PNG under target/, failing through check when compression fails.
 */
package com.elroria.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/** Draws [this] view with Robolectric's native graphics into target/<name>.png. */
fun View.savePng(name: String): File {
    // createBitmap throws on a zero width or height, so the view must be laid out first.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    val file = File("target/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
    return file
}
