/*
 * Draws round map markers as bitmaps. Each marker is a white ring around a coloured disc, with an
 * emoji, a scaled photo or an initial letter on top. renderAvatar turns a seed into a colour
 * through Color2 and hands off to renderDot. renderDot checks largeCache before drawing and stores
 * each new bitmap after. Stale markers get a greyer colour and partial alpha.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.util.Color2

object AvatarBitmaps {
    val largeCache = BitmapCache(96)
    val smallCache = BitmapCache(32)

    fun renderAvatar(colorSeed: Long, photo: Bitmap?, letter: String, isStale: Boolean, density: Float, emoji: String?, sizeDp: Float): Bitmap =
        renderDot(Color2.colorFor(colorSeed), photo, letter, isStale, density, emoji, sizeDp)

    /** The same dot in the colour [rawColor] itself (an ARGB int), as the map's pins give it. */
    fun renderDot(rawColor: Int, photo: Bitmap?, letter: String, isStale: Boolean, density: Float, emoji: String?, sizeDp: Float): Bitmap {
        val key = DotKey(rawColor, photo, letter, isStale, density, emoji, sizeDp)
        // On a hit the cached Bitmap instance itself is returned, so every caller with an equal
        // key gets the same object.
        largeCache.get(key)?.let { return it }
        // Zero or negative density falls back to 1 so the size and ring width stay positive.
        val d = if (density <= 0f) 1f else density
        // For example, 40dp at density 2.5 gives 100px; the 16px floor keeps very small sizes
        // visible.
        val px = (sizeDp * d).toInt().coerceAtLeast(16)
        val ringWidth = 2.5f * d
        val output = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val base = if (isStale) {
            // Desaturate stale avatars by pulling each channel toward the color's luminance
            val red = Color.red(rawColor).toFloat()
            val green = Color.green(rawColor).toFloat()
            val blue = Color.blue(rawColor).toFloat()
            // Each channel keeps 35% of its distance from the luminance. Pure red (255,0,0) has
            // luminance 76.245 and becomes (138,49,49).
            val luminance = 0.114f * blue + (0.587f * green + 0.299f * red)
            Color.rgb(
                ((red - luminance) * 0.35f + luminance).toInt().coerceIn(0, 255),
                ((green - luminance) * 0.35f + luminance).toInt().coerceIn(0, 255),
                ((blue - luminance) * 0.35f + luminance).toInt().coerceIn(0, 255),
            )
        } else rawColor
        // The reduced alpha is applied to the ring, the fill and the content, so the whole stale
        // marker fades.
        val alpha = if (isStale) 140 else 255
        val radius = px / 2f
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            this.alpha = alpha
        }
        // The radius works out to the full half-width, so this white disc covers the whole bitmap.
        // The smaller fill drawn next leaves a white band ringWidth wide.
        canvas.drawCircle(radius, radius, radius - ringWidth + ringWidth, ring)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = base
            this.alpha = alpha
        }
        canvas.drawCircle(radius, radius, radius - ringWidth, fill)
        // Emoji takes priority over photo and letter; an emoji that is blank after trimming is
        // ignored.
        val emojiText = emoji?.trim()?.takeIf { it.isNotEmpty() }
        if (emojiText != null) {
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.alpha = alpha; textSize = px * 0.5f; textAlign = Paint.Align.CENTER
            }
            val bounds = Rect()
            textPaint.getTextBounds(emojiText, 0, emojiText.length, bounds)
            // Moves the baseline so the measured glyph bounds sit centred on the middle of the
            // circle.
            val y = radius + bounds.height() / 2f - bounds.bottom
            canvas.drawText(emojiText, radius, y, textPaint)
        } else if (photo != null) {
            // The photo is stretched into a centred square 54% of the bitmap, without clipping it
            // to the circle. At 100px it spans 23 to 77.
            val inner = px * 0.54f
            val r = radius - inner / 2f
            val dest = android.graphics.RectF(r, r, radius + inner / 2f, radius + inner / 2f)
            canvas.drawBitmap(photo, null, dest, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                this.alpha = alpha
            })
        } else {
            // Only the first non-space character is shown, in upper case; an empty or blank letter
            // shows "?".
            val label = letter.trim().let { if (it.isEmpty()) "?" else it[0].uppercaseChar().toString() }
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.WHITE
                this.alpha = alpha
                textSize = px * 0.42f
                textAlign = Paint.Align.CENTER
                isFakeBoldText = true
            }
            val bnd = Rect()
            textPaint.getTextBounds(label, 0, label.length, bnd)
            val y = radius + bnd.height() / 2f
            canvas.drawText(label, radius, y, textPaint)
        }
        largeCache.put(key, output)
        return output
    }
}
