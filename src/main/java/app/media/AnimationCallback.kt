/*
 * When the watched animation ends, it wraps sprinkledAnim in an AnimatedDrawableStarter and posts
 * that to the image view. The follow-up then runs on a later UI-thread pass rather than inside the
 * end callback.
 */
package app.media

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.editor.AnimatedDrawableStarter

class AnimationCallback(
    private val animImage: ImageView,
    private val sprinkledAnim: AnimatedVectorDrawableCompat
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        animImage.post(AnimatedDrawableStarter(sprinkledAnim, 1))
    }
}
