package app.media

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

/**
 * Keeps the image visible only while the animation runs. At the end it is GONE and takes no layout
 * space.
 */
class ViewVisibilityListener(private val view: ImageView) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // Leave empty to maintain the current view state during repeat
    }

    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }
}
