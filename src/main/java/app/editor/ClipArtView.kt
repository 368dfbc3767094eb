/*
 * Draws one overlay on the picture and lets the user move it with a finger. Touch on the body
 * changes the left and top margins from a snapshot taken on the down event, copying them into the
 * clip art's settings as it goes; a touch that never moves more than 3 px counts as a tap. The
 * scale and rotate handles share the start fields with EditorTouchListener, and the frame, close
 * button and handles show or hide together.
 */
package app.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.media.SharedState
import com.callavex.twin.couple.photo.suit.editor.montage.R
import kotlin.math.abs

/**
 * An overlay on the picture (a sticker here, text in TextArtView) inside a dashed frame: dragging
 * moves it, the corner handles resize and rotate it, the X removes it.
 */
open class ClipArtView(context: Context, val sharedState: SharedState?) : RelativeLayout(context) {

    /** Hears the overlay's removal (its X) and taps on it. */
    interface OverlayListener {
        fun onViewRemoved(view: RelativeLayout?)
        fun onDismiss()
        fun onOverlayClick(id: Int) {}
    }

    val frameLayoutBorder: FrameLayout
    val imageView: ImageView
    val textView: TextView
    val closeView: ImageView
    /**
     * Index 0 is the scale handle and index 1 the rotate handle; that index is the mode each
     * EditorTouchListener receives.
     */
    private val handles: List<ImageView>

    /** The view that moves, resizes and rotates: the overlay itself. */
    val targetView: View get() = this
    var clipArtInfo: ClipArtSettings? = null
    var overlayListener: OverlayListener? = null
    var isLocked = false
    val selectedId get() = id
    var parentLayout: RelativeLayout? = null

    /** Whether the frame and handles show (the overlay is selected). */
    var isVisible = true

    // Gesture state of the resize and rotate handles (EditorTouchListener) and of a drag.
    var startX = 0
    var startY = 0
    var startWidth = 0
    var startHeight = 0
    var startLeftMargin = 0
    var startTopMargin = 0
    var startRotation = 0f
    var centerX = 0
    var centerY = 0
    private var moved = false

    init {
        inflate(context, R.layout.view_overlay, this)
        frameLayoutBorder = findViewById(R.id.frameLayoutBorder)
        imageView = findViewById(R.id.imageView)
        textView = findViewById(R.id.textView)
        closeView = findViewById(R.id.imageViewClose)
        handles = listOf(findViewById(R.id.imageViewScale), findViewById(R.id.imageViewRotate))
        // The X only reports the removal; taking the view off its parent is left to the listener.
        closeView.setOnClickListener { overlayListener?.onViewRemoved(this) }
        handles[0].setOnTouchListener(EditorTouchListener(this, 0))
        handles[1].setOnTouchListener(EditorTouchListener(this, 1))
    }

    /** Shows [bitmap] at [settings]' place, sized by its scale from a 50 dp base. */
    fun setup(settings: ClipArtSettings, bitmap: Bitmap) {
        clipArtInfo = settings
        imageView.setImageBitmap(bitmap)
        imageView.visibility = View.VISIBLE
        val base = 50 * resources.displayMetrics.density
        val frame = (24 * resources.displayMetrics.density).toInt()
        val width = (base * settings.scaleX).toInt()
        // At density 2 with scale 1.5 and a 200x100 bitmap: base 100 px, width 150, height
        // 150*100/200 = 75 (integer division first) times 1.5/1.5, so 75; with the 48 px frame the
        // view is 198x123. A zero-width bitmap is divided by 1 instead.
        val height = (width * bitmap.height / bitmap.width.coerceAtLeast(1) * settings.scaleY / settings.scaleX).toInt()
        place(width + frame, height + frame, settings.x, settings.y, settings.rotation)
    }

    protected fun place(width: Int, height: Int, x: Float, y: Float, angle: Float) {
        // A fresh LayoutParams replaces any rules set earlier, so callers that centre the view add
        // the rule after this call.
        layoutParams = LayoutParams(width, height).apply {
            leftMargin = x.toInt()
            topMargin = y.toInt()
        }
        rotation = angle
    }

    fun setOnClipArtListener(listener: OverlayListener) {
        overlayListener = listener
    }

    fun hideBorder() {
        isVisible = false
        showFrame(false)
    }

    fun showBorder() {
        isVisible = true
        showFrame(true)
    }

    fun clearSelection() = hideBorder()

    private fun showFrame(show: Boolean) {
        // The frame is hidden by alpha rather than visibility, and the controls go INVISIBLE, not
        // GONE, so the overlay keeps its size when deselected; with no background only the
        // controls change.
        frameLayoutBorder.background?.alpha = if (show) 255 else 0
        closeView.visibility = if (show) View.VISIBLE else View.INVISIBLE
        handles.forEach { it.visibility = if (show) View.VISIBLE else View.INVISIBLE }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isLocked) return false
        val params = layoutParams as? LayoutParams ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would skew view-relative ones.
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
                startLeftMargin = params.leftMargin
                startTopMargin = params.topMargin
                moved = false
                showBorder()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - startX
                val dy = event.rawY.toInt() - startY
                if (abs(dx) > 3 || abs(dy) > 3) moved = true
                // Margins come from the down snapshot plus the total delta: down at (100,200) with
                // margins (40,60) and a move to (110,195) gives margins (50,55).
                params.leftMargin = startLeftMargin + dx
                params.topMargin = startTopMargin + dy
                layoutParams = params
                clipArtInfo?.updateParams(params)
            }
            MotionEvent.ACTION_UP -> if (!moved) {
                performClick()
                overlayListener?.onOverlayClick(selectedId)
            }
        }
        return true
    }
}
