/*
 * Ties an image view's visibility to an animation. The view is shown when the animation starts and
 * set to GONE, which removes it from layout, when the animation ends; repeats change nothing.
 */
package app.media

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class ViewVisibilityAnimationListener(private val view: ImageView) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // No action needed on repeat
    }

    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }
}
