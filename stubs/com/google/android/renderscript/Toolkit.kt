// Stand-in for the RenderScript Intrinsics Replacement Toolkit (no registry serves it): its blur,
// a real separable Gaussian blur written in plain Kotlin over the bitmap's pixels.
package com.google.android.renderscript

import android.graphics.Bitmap
import kotlin.math.exp

object Toolkit {

    /** Returns a blurred copy of [inputBitmap] (ARGB_8888); [radius] is 1 to 25 pixels. */
    fun blur(inputBitmap: Bitmap, radius: Int = 5): Bitmap {
        require(radius in 1..25) { "radius should be between 1 and 25. $radius provided." }
        // Only ARGB_8888 is accepted here, while the real Toolkit also blurs ALPHA_8 bitmaps.
        require(inputBitmap.config == Bitmap.Config.ARGB_8888) { "only ARGB_8888 bitmaps are supported" }
        val w = inputBitmap.width
        val h = inputBitmap.height
        val sigma = radius / 2.0
        val kernel = DoubleArray(2 * radius + 1) { exp(-((it - radius) * (it - radius)) / (2 * sigma * sigma)) }
        val sum = kernel.sum()
        for (i in kernel.indices) kernel[i] /= sum
        val pixels = IntArray(w * h)
        inputBitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val pass = pass(pixels, w, h, kernel, radius, 1, w)
        val out = pass(pass, w, h, kernel, radius, w, h)
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(out, 0, w, 0, 0, w, h)
        return result
    }

    private fun channel(v: Double) = (v + 0.5).toInt().coerceIn(0, 255)

    /** One direction of the blur: [step] 1 runs along rows, [step] w along columns; edges clamp. */
    private fun pass(src: IntArray, w: Int, h: Int, kernel: DoubleArray, radius: Int, step: Int, length: Int): IntArray {
        val out = IntArray(src.size)
        val lines = if (step == 1) h else w
        for (line in 0 until lines) {
            val start = if (step == 1) line * w else line
            for (i in 0 until length) {
                var a = 0.0; var r = 0.0; var g = 0.0; var b = 0.0
                for (k in -radius..radius) {
                    val c = src[start + (i + k).coerceIn(0, length - 1) * step]
                    val f = kernel[k + radius]
                    a += (c ushr 24) * f; r += (c shr 16 and 0xFF) * f; g += (c shr 8 and 0xFF) * f; b += (c and 0xFF) * f
                }
                out[start + i * step] = (channel(a) shl 24) or (channel(r) shl 16) or (channel(g) shl 8) or channel(b)
            }
        }
        return out
    }
}
