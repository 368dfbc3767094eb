// Part of the backend stand-in (see BackendServer.kt): the picture work of the auto eraser and the
// art effects, done for real on the uploaded picture (java.awt.image).
package backend

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.min

object ArtImages {
    /** The art effects by artValue (thumbnails art_1.png.. in the art_thumbs zip). */
    val EFFECTS: Map<String, (BufferedImage) -> BufferedImage> = linkedMapOf(
        "art-1" to ::sepia, "art-2" to ::sketch, "art-3" to ::posterize)

    fun read(bytes: ByteArray): BufferedImage? = try {
        ImageIO.read(ByteArrayInputStream(bytes))?.let { src ->
            BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_ARGB).also { it.createGraphics().drawImage(src, 0, 0, null) }
        }
    } catch (e: Exception) {
        null
    }

    fun png(img: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()

    private fun map(img: BufferedImage, f: (Int, Int, Int) -> Int): BufferedImage {
        val out = BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until img.height) for (x in 0 until img.width) {
            val c = img.getRGB(x, y)
            out.setRGB(x, y, (c and 0xFF000000.toInt()) or f(c shr 16 and 255, c shr 8 and 255, c and 255))
        }
        return out
    }

    private fun rgb(r: Double, g: Double, b: Double) =
        (min(255.0, r).toInt() shl 16) or (min(255.0, g).toInt() shl 8) or min(255.0, b).toInt()

    fun sepia(img: BufferedImage) = map(img) { r, g, b ->
        rgb(.393 * r + .769 * g + .189 * b, .349 * r + .686 * g + .168 * b, .272 * r + .534 * g + .131 * b)
    }

    fun posterize(img: BufferedImage) = map(img) { r, g, b -> rgb(r / 64 * 85.0, g / 64 * 85.0, b / 64 * 85.0) }

    /** Pencil look: dark where the brightness changes (Sobel), white elsewhere. */
    fun sketch(img: BufferedImage): BufferedImage {
        val w = img.width
        val h = img.height
        val lum = IntArray(w * h) { val c = img.getRGB(it % w, it / w); (299 * (c shr 16 and 255) + 587 * (c shr 8 and 255) + 114 * (c and 255)) / 1000 }
        val at = { x: Int, y: Int -> lum[y.coerceIn(0, h - 1) * w + x.coerceIn(0, w - 1)] }
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until h) for (x in 0 until w) {
            val gx = at(x + 1, y - 1) + 2 * at(x + 1, y) + at(x + 1, y + 1) - at(x - 1, y - 1) - 2 * at(x - 1, y) - at(x - 1, y + 1)
            val gy = at(x - 1, y + 1) + 2 * at(x, y + 1) + at(x + 1, y + 1) - at(x - 1, y - 1) - 2 * at(x, y - 1) - at(x + 1, y - 1)
            val v = 255 - min(255, abs(gx) + abs(gy))
            out.setRGB(x, y, (img.getRGB(x, y) and 0xFF000000.toInt()) or (v shl 16) or (v shl 8) or v)
        }
        return out
    }

    /**
     * Clears the background: the region joined to the picture's border whose colour stays near the
     * border's average colour becomes transparent. Null when nothing would be left.
     */
    fun eraseBackground(img: BufferedImage, tolerance: Int = 60): BufferedImage? {
        val w = img.width
        val h = img.height
        val border = (0 until w).flatMap { listOf(it to 0, it to h - 1) } + (0 until h).flatMap { listOf(0 to it, w - 1 to it) }
        val mean = IntArray(3)
        border.forEach { (x, y) -> val c = img.getRGB(x, y); mean[0] += c shr 16 and 255; mean[1] += c shr 8 and 255; mean[2] += c and 255 }
        for (i in 0..2) mean[i] /= border.size
        val near = { x: Int, y: Int ->
            val c = img.getRGB(x, y)
            abs((c shr 16 and 255) - mean[0]) + abs((c shr 8 and 255) - mean[1]) + abs((c and 255) - mean[2]) <= tolerance
        }
        val clear = BooleanArray(w * h)
        val queue = ArrayDeque(border.filter { (x, y) -> near(x, y) })
        queue.forEach { (x, y) -> clear[y * w + x] = true }
        while (queue.isNotEmpty()) {
            val (x, y) = queue.removeFirst()
            for ((nx, ny) in listOf(x + 1 to y, x - 1 to y, x to y + 1, x to y - 1)) {
                if (nx in 0 until w && ny in 0 until h && !clear[ny * w + nx] && near(nx, ny)) {
                    clear[ny * w + nx] = true
                    queue.add(nx to ny)
                }
            }
        }
        if (clear.all { it }) return null
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until h) for (x in 0 until w) out.setRGB(x, y, if (clear[y * w + x]) 0 else img.getRGB(x, y))
        return out
    }
}
