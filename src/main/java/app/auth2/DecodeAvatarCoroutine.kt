/*
 * Turns an image behind a content URI into JPEG bytes whose long edge is at most 256 pixels, or
 * null if a stream cannot be opened or decoding fails. The URI is opened twice: once for the
 * bounds, then for a subsampled decode that is followed by an exact scale.
 */
package app.auth2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlin.math.max

internal class DecodeAvatarCoroutine(
    private val viewModel: AuthViewModel,
    private val context: Context,
    private val uri: Uri,
) {
    suspend operator fun invoke(): ByteArray? {
        // Cap the long edge at 256px before encoding. The first pass reads
        // only the bounds so the sample size can be picked before decoding.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val boundsStream = context.contentResolver.openInputStream(uri) ?: return null
        boundsStream.use {
            BitmapFactory.decodeStream(it, null, bounds)
        }
        val maxDim = max(bounds.outWidth, bounds.outHeight)
        var sampleSize = 1
        // Doubles while the halved edge stays at least 256. For example, a 1000px edge gives
        // sample size 2 and a 500px decode, which the exact scale below then brings down to 256.
        while (maxDim / (sampleSize * 2) >= 256) sampleSize *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val raw = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, opts)
        }
        if (raw == null) return null
        // At least 1, so the ratio below never divides by zero.
        val finalMax = max(raw.width, raw.height).coerceAtLeast(1)
        val scaled = if (finalMax > 256) {
            val ratio = 256f / finalMax
            val w = (raw.width * ratio).toInt().coerceAtLeast(1)
            val h = (raw.height * ratio).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(raw, w, h, true)
        } else raw
        return ByteArrayOutputStream().use { os ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, os)
            os.toByteArray()
        }

    }
}
