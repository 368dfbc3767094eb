package com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser

import android.graphics.PointF
import kotlin.jvm.JvmStatic
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * A convenience class for working with the vectors in this package.
 */
class Vector2D : PointF() {
    companion object {
        const val DEFAULT: Int = 0

        /** The angle in degrees that turns [vector1] onto [vector2]; the vectors are not changed. */
        @JvmStatic
        fun getAngle(vector1: Vector2D, vector2: Vector2D): Float = Math.toDegrees(
            atan2(vector2.y.toDouble(), vector2.x.toDouble()) - atan2(vector1.y.toDouble(), vector1.x.toDouble())
        ).toFloat()
    }

    object Vector2DUtils {
        /**
         * Scales both vectors to unit length in place, e.g. (3, 4) becomes (0.6, 0.8). A
         * zero-length vector divides 0 by 0, and its components become NaN.
         */
        @JvmStatic
        fun normalize(vector1: Vector2D, vector2: Vector2D) {
            // Normalize vector1
            var length = sqrt((vector1.x * vector1.x + vector1.y * vector1.y).toDouble()).toFloat()
            vector1.x /= length
            vector1.y /= length
            // Normalize vector2
            length = sqrt((vector2.x * vector2.x + vector2.y * vector2.y).toDouble()).toFloat()
            vector2.x /= length
            vector2.y /= length
        }
    }
}
