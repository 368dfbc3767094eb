/*
 * Plain mutable holder whose defaults mean unit scale, origin position, no rotation, no shadow and
 * empty text.
 */
package app.editor

import android.graphics.Typeface

/** How a text art looks and sits on the picture. */
class TextSettings {
    var scaleX = 1f
    var scaleY = 1f
    var x = 0f
    var y = 0f
    var rotation = 0f
    var shadowRadius = 0f
    var shadowDx = 0f
    var shadowDy = 0f
    var fontName = ""
    var text = ""
    var color = 0
    var typeface: Typeface? = null
}
