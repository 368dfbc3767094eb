/*
 * Edits a bitmap in place with four tools: a brush that clears pixels, a brush that paints with
 * EraserFragment.tileShader, a colour flood fill started from a tapped point, and a freehand lasso
 * that clears or keeps a region. Touches are shifted up by offsetPx, drawn into currentBitmap
 * through bitmapCanvas, and mirrored in a zoomed ShaderView. Each finished step is stored at the
 * same index in six parallel lists. Undo and redo rebuild currentBitmap from originalBitmap via
 * setImageBitmap and replay steps 0..currentIndex. A two-finger detector scales and moves the
 * view, and applyZoom divides brush, cursor and offset sizes by the zoom.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.eraser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import app.history.BitmapUtils
import app.history.EraserStepTask
import imaging.ShaderView

import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.eraser.EraserFragment

import java.util.LinkedList
import java.util.Vector
import java.util.concurrent.Executors

/**
 * Custom ImageView that supports multiple eraser/brush modes,
 * undo/redo history, pinch-to-zoom gestures, and magnifier overlay.
 */
class EraserView(context: FragmentActivity) : AppCompatImageView(context), View.OnTouchListener {

    /**
     * mode and sampledColor live in the companion, so every EraserView instance reads and writes
     * the same values; init and the MODE setter both overwrite mode.
     */
    companion object {
        /** Current editing tool mode. */
        @JvmField
        var mode = 1

        /** Color sampled at the magic wand seed point. */
        @JvmField
        var sampledColor = 0

        /**
         * Row-major index into a pixel array read with stride width; for x = 3, y = 2, width = 10
         * it gives 23. It checks no bounds, so callers must keep 0 <= x < width and y inside the
         * array.
         */
        @JvmStatic
        fun pixelIndex(x: Int, y: Int, width: Int): Int = x + y * width
    }

    // region Configuration & Listeners
    /** Optional callback for touch/stroke events. */
    var actionListener: ActionListener? = null
    /** Persistent canvas that holds the bitmap being edited. */
    var bitmapCanvas: Canvas? = null
    /** Scale factor constants. */
    val DEFAULT_SCALE: Float = 1.0f

    /**
     * Current zoom of the view, set only by applyZoom; brush width, cursor sizes and offsetPx are
     * divided by it so they keep a constant size on screen while the view itself is scaled.
     */
    var scale = DEFAULT_SCALE
    /** Eraser brush mode. */
    val modeErase = 1
    /**
     * Lasso tool mode: a closed freehand path that applyPathMask uses to clear or keep a region.
     */
    val modeLasso = 3
    /** Restore brush mode. */
    val modeRestore = 4
    /**
     * Magic wand mode: a tap samples a colour and a flood fill clears the connected similar
     * pixels.
     */
    val modeMagicWand = 2
    /** Flood fill color tolerance. */
    var threshold = 30

    // endregion

    // region Brush & Path tracking
    var touchX = 100f
    /**
     * Edit point in view coordinates; onTouch sets touchY to the finger's y minus offsetPx, so
     * edits land above the fingertip.
     */
    var touchY = 100f

    /** Brush size recorded for each history step. */
    val brushSizes: ArrayList<Int> = ArrayList<Int>()
    /**
     * Stroke width in bitmap pixels for new strokes, also the cursor ring's diameter; init
     * converts the 18 to pixels, and applyZoom and setRadius recompute it as brushWidth divided by
     * scale.
     */
    var brushRadius = 18
    /**
     * Brush width in pixels before zoom; setRadius converts its dp argument into this value.
     */
    var brushWidth = 18

    /** Tracks whether each stroke was filled. */
    val brushTypes: ArrayList<Boolean> = ArrayList<Boolean>()

    /** Collected brush paths for undo/redo replay. */
    val paths: ArrayList<Path> = ArrayList<Path>()
    /**
     * Index of the last applied step in paths, brushSizes, modes, brushTypes, fillPoints and
     * lassoFlags, which share indexes and must grow and shrink together; -1 means no step is
     * applied, and entries above it are redo steps.
     */
    var currentIndex = -1
    /**
     * When false in lasso mode, onDraw draws lassoPath with the dashed paint; applyPathMask, the
     * magic wand branch of onDraw and the MODE setter set it back to true.
     */
    var pathIdle = true
    /**
     * Outline paint for the cursor ring; its width is reset to strokeWidthPx / scale before each
     * draw so the line keeps the same on-screen thickness.
     */
    var cursorPaint: Paint = Paint()
    /**
     * Dashed paint for the in-progress lasso outline, drawn on the view and in the magnifier copy.
     */
    var dashedPaint: Paint = Paint()
    /**
     * Two dp in pixels, the cursor and lasso line width before dividing by scale.
     */
    val strokeWidthPx: Int = BitmapUtils.dpToPx(getContext(), 2)

    /** Flag stored in [lassoFlags] for each erase/restore stroke. */
    val lassoFilled = true
    /** Whether the gesture compares the current vector with the start vector. */
    val usePivot = true
    /** Whether pinch-to-zoom scaling is enabled. */
    val useScaleFactor = true
    /**
     * Mirrors the last enableTouch argument; setImageBitmap re-registers the touch listener only
     * while it is true.
     */
    var touchEnabled = true
    /**
     * When false, onGestureUpdate ignores finger movement and only scales.
     */
    val useTranslation = true

    /**
     * Outline of the current lasso, restarted on each ACTION_DOWN and closed back to (startX,
     * startY) on ACTION_UP.
     */
    var lassoPath = Path()
    /**
     * Per-step flag passed as isErase to applyPathMask when a lasso step is replayed; erase and
     * restore steps store lassoFilled here to keep the lists aligned.
     */
    val lassoFlags = ArrayList<Boolean>()
    // endregion

    // region Magnifier
    /** Upper bound for pinch zoom. */
    val maxScale = 8.0f

    /** Lower bound for pinch zoom. */
    val minScale = 0.5f

    /** Parallel list tracking which mode was active for each path step. */
    val modes = ArrayList<Int>()

    /**
     * offset converted to pixels and divided by scale: the vertical gap between the finger and the
     * edit point.
     */
    var offsetPx = 100
    /** Y-offset between finger and cursor (in dp). */
    var offset = 100
        set(offsetDp) {
            field = offsetDp
            // Recomputes the pixel gap at the current zoom, so changing the offset while zoomed
            // keeps its on-screen size.
            offsetPx = (BitmapUtils.dpToPx(viewContext!!, offsetDp) / scale).toInt()
            // Makes the next onDraw skip redrawing the pending stroke once.
            configChanged = true
        }
    /**
     * Chooses where the magnified area goes; when true the touched point is mapped to (75 dp, 75
     * dp) in the magnifier, when false to the display width minus 75 dp. It only changes while the
     * finger is near the screen top and near a side.
     */
    var magnifierOnRight = true
    /**
     * CLEAR stroke used to wipe the outermost pixel ring of the magnifier's copy, so CLAMP tiling
     * repeats transparent edge pixels instead of stretching the image's edges outward.
     */
    val clipBorderPaint = Paint()

    /** Path representing the image bounds. */
    val borderPath = Path()

    /** Paint for the cursor dot and crosshair. */
    var cursorFillPaint: Paint = Paint()

    /** Current brush/tool paint. */
    var brushPaint: Paint = Paint()

    /** Path currently being drawn during an active stroke. */
    var currentPath: Path? = Path()
    /**
     * Cursor ring diameter for the magic wand and lasso tools, in pixels divided by scale.
     */
    var circleSize = 18
    /**
     * Unzoomed cursor diameter that applyZoom divides by the zoom to get circleSize.
     */
    var baseCircleSize = 18

    /** Per-step flood-fill point sets for magic wand undo. */
    val fillPoints = ArrayList<Vector<Point>?>()

    /** Points erased by the current magic-wand operation. */
    val erasedPoints = Vector<Point>()
    /**
     * Points cleared by floodFillMask; it only appends and never empties this vector.
     */
    var lassoPoints = Vector<Point>()
    /**
     * Created in init; onTouch feeds it events only while mode is 0.
     */
    var gestureDetector: TwoFingerGestureDetector? = null

    /** Set when offset or radius changes; skips the pending stroke redraw once. */
    var configChanged = false
    // endregion

    /** Seed point for flood-fill magic wand. */
    var seedPoint: Point? = null

    /** Screen width for magnifier positioning. */
    var viewportWidth = 0

    /** Original (unmodified) bitmap kept for undo/redo replay. */
    var originalBitmap: Bitmap? = null
    /**
     * Size of the image last passed to setImageBitmap; every pixel array and pixelIndex call here
     * uses bitmapWidth as its stride.
     */
    var bitmapHeight = 0
    var bitmapWidth = 0
    /**
     * Lasso start point, used on ACTION_UP to close the outline.
     */
    var startX = 0f
    var startY = 0f
    /**
     * Set on each erase or restore ACTION_MOVE; the end of onTouch then extends the path again,
     * drops redo history and clears this flag.
     */
    var pathDirty = false
    /**
     * Set before the magic wand task starts; while true, further taps start no other fill.
     */
    var fillRunning = false
    /**
     * Set by every erase or restore touch so the next onDraw draws currentPath into the bitmap.
     */
    var redrawPending = false
    /**
     * Receives step counts after each undo, redo or history trim.
     */
    var undoRedoListener: UndoRedoListener? = null

    /**
     * Activity passed to the constructor; the offset setter, applyZoom and both magnifier methods
     * use it for dp conversion and dereference it with !!.
     */
    var viewContext: Context? = null

    /** Source bitmap for magic wand flood-fill color detection. */
    var sourceBitmap: Bitmap? = null

    /** Working bitmap that accumulates all committed strokes. */
    var currentBitmap: Bitmap? = null

    /** Shared magnifier overlay view. */
    var shaderView: ShaderView? = null

    /**
     * Starts in erase mode, converts the dp defaults to pixels and prepares the paints; touch
     * handling only begins once enableTouch or setImageBitmap registers the listener.
     */
    init {
        mode = modeErase
        gestureDetector = TwoFingerGestureDetector(EraserTransformListener())
        viewContext = context
        setFocusable(true)
        setFocusableInTouchMode(true)
        val dm = context.getResources().getDisplayMetrics()
        // Full display width in pixels, used to place the magnifier on the far side.
        viewportWidth = dm.widthPixels
        val radiusPx = BitmapUtils.dpToPx(getContext(), brushRadius)
        brushRadius = radiusPx
        brushWidth = radiusPx
        // Both start at 50 dp in pixels; applyZoom derives circleSize from baseCircleSize.
        circleSize = BitmapUtils.dpToPx(getContext(), 50)
        baseCircleSize = BitmapUtils.dpToPx(getContext(), 50)
        // Transparent paint with CLEAR transfer mode, so strokes drawn with it erase pixels;
        // createBrushPaint replaces it per stroke.
        brushPaint.setAlpha(0)
        brushPaint.setColor(0)
        brushPaint.setStyle(Paint.Style.STROKE)
        brushPaint.setStrokeJoin(Paint.Join.ROUND)
        brushPaint.setStrokeCap(Paint.Cap.ROUND)
        brushPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        brushPaint.setAntiAlias(true)
        brushPaint.setStrokeWidth(brushWidth / scale)
        cursorPaint = Paint()
        cursorPaint.setAntiAlias(true)
        cursorPaint.setColor(Color.RED)
        cursorPaint.setAntiAlias(true)
        cursorPaint.setStyle(Paint.Style.STROKE)
        cursorPaint.setStrokeJoin(Paint.Join.MITER)
        // scale is still 1 here, so these widths equal strokeWidthPx until the view is zoomed.
        cursorPaint.setStrokeWidth(strokeWidthPx / scale.toFloat())
        dashedPaint = Paint()
        dashedPaint.setAntiAlias(true)
        dashedPaint.setColor(Color.RED)
        dashedPaint.setAntiAlias(true)
        dashedPaint.setStyle(Paint.Style.STROKE)
        dashedPaint.setStrokeJoin(Paint.Join.MITER)
        dashedPaint.setStrokeWidth(strokeWidthPx / scale.toFloat())
        // Dashes of 10 px with 20 px gaps for the lasso outline.
        dashedPaint.setPathEffect(DashPathEffect(floatArrayOf(10f, 20f), 0f))
        // CLEAR paint with a 1 px square stroke for wiping borderPath in magnifier copies.
        clipBorderPaint.setAlpha(0)
        clipBorderPaint.setStyle(Paint.Style.STROKE)
        clipBorderPaint.setStrokeJoin(Paint.Join.MITER)
        clipBorderPaint.setStrokeCap(Paint.Cap.SQUARE)
        clipBorderPaint.setStrokeWidth(1.0f)
        clipBorderPaint.setColor(0)
        clipBorderPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
    }

    /** Returns a bitmap snapshot of the current editing state. */
    val finalBitmap: Bitmap? get() {
        // Returns a new mutable copy of currentBitmap; it is null when no image has been set or
        // the copy throws an exception or OutOfMemoryError.
        var bitmap: Bitmap? = null
        try {
            val currentBitmap = this.currentBitmap
            if (currentBitmap != null) {
                bitmap = currentBitmap.copy(currentBitmap.getConfig(), true)
            }
        } catch (e: Exception) {
        } catch (e2: OutOfMemoryError) {
        }
        return bitmap
    }

    /** Deletes all undo/redo history after the current position. */
    fun clearRedoHistory() {
        // Removes index currentIndex + 1 repeatedly until paths has currentIndex + 1 entries,
        // deleting that index from every parallel list. Example: five steps with currentIndex 2
        // remove old indexes 3 and 4, leaving three.
        val paths2 = paths
        val lineOfMode = modes
        try {
            var size = paths2.size
            val pos = currentIndex + 1
            while (size > pos) {
                paths2.removeAt(pos)
                brushSizes.removeAt(pos)
                lineOfMode.removeAt(pos)
                brushTypes.removeAt(pos)
                fillPoints.removeAt(pos)
                lassoFlags.removeAt(pos)
                size = paths2.size
            }
            // Reports the applied step count with undo enabled and the remaining redo count with
            // redo disabled; these calls and onStrokeFinished run on every call, including each
            // erase or restore move event.
            val undoRedoListener = undoRedoListener
            if (undoRedoListener != null) {
                undoRedoListener.onUndoCountChanged(currentIndex + 1, true)
                undoRedoListener.onRedoCountChanged(lineOfMode.size - (currentIndex + 1), false)
            }
            val actionListener = actionListener
            actionListener?.onStrokeFinished()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Checks whether two colors are within the similarity threshold. */
    fun isColorSimilar(color1: Int, color2: Int): Boolean {
        // A value of 0 never matches: the flood fills write 0 into pixels they clear, which stops
        // a pixel being filled twice. Alpha is otherwise ignored.
        if (color1 == 0 || color2 == 0) {
            return false
        }
        if (color1 == color2) {
            return true
        }
        // Each RGB channel must differ by at most threshold. With threshold 30, 0xFF804020 and
        // 0xFF9A4020 match because red differs by 26 and the others by 0.
        if (Math.abs(Color.red(color1) - Color.red(color2)) <= threshold &&
            Math.abs(Color.green(color1) - Color.green(color2)) <= threshold &&
            Math.abs(Color.blue(color1) - Color.blue(color2)) <= threshold
        ) {
            return true
        }
        return false
    }

    /** Similar color check used by [floodFillMask]. */
    fun isColorSimilarToLasso(color1: Int, color2: Int): Boolean {
        // Same test as isColorSimilar, with 0 never matching and each RGB channel within
        // threshold; floodFillMask relies on the 0 rule to skip pixels it has already cleared.
        if (color1 == 0 || color2 == 0) {
            return false
        }
        if (color1 == color2) {
            return true
        }
        if (Math.abs(Color.red(color1) - Color.red(color2)) <= threshold &&
            Math.abs(Color.green(color1) - Color.green(color2)) <= threshold &&
            Math.abs(Color.blue(color1) - Color.blue(color2)) <= threshold
        ) {
            return true
        }
        return false
    }

    /** Applies a path mask to the bitmap canvas: clears inside the path, or keeps only the inside. */
    fun applyPathMask(path: Path, isErase: Boolean) {
        // SRC_IN with a transparent colour multiplies the destination by zero alpha, so only the
        // pixels under the path become transparent.
        if (isErase) {
            val paint = Paint()
            paint.setAntiAlias(true)
            paint.setColor(0)
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            bitmapCanvas!!.drawPath(path, paint)
        } else {
            // Keep-inside branch: copy the current pixels, clear the whole bitmap, draw the path
            // opaque, then draw the copy with SRC_IN so only pixels inside the path survive.
            val bitmap = currentBitmap!!.copy(currentBitmap!!.getConfig(), true)
            val perPixelCanvas = Canvas(bitmap)
            perPixelCanvas.drawBitmap(currentBitmap!!, 0f, 0f, null)
            bitmapCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
            val paint2 = Paint()
            paint2.setAntiAlias(true)
            bitmapCanvas!!.drawPath(path, paint2)
            paint2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            bitmapCanvas!!.drawBitmap(bitmap, 0f, 0f, paint2)
            // The copy is recycled at once; only currentBitmap, behind bitmapCanvas, keeps the
            // result.
            bitmap.recycle()
        }
        // Hides the dashed lasso outline in onDraw.
        pathIdle = true
    }

    /** Enables touch event handling via the eraser touch listener. */
    fun enableTouch(enable: Boolean) {
        touchEnabled = enable
        if (enable) {
            setOnTouchListener(this)
        } else {
            setOnTouchListener(null)
        }
    }

    /** Performs flood fill starting from the seed point, erasing connected similar pixels. */
    fun floodFillBitmap(
        bitmap: Bitmap?,
        seed: Point?,
        targetColor: Int,
    ) {
        // A zero target can never match isColorSimilar, so nothing could be filled.
        if (targetColor == 0) {
            return
        }
        // Works on an int copy of the pixels and writes it back at the end; the bitmap must be
        // bitmapWidth by bitmapHeight and the seed inside it, since the first lookup has no bounds
        // check.
        val bitmapPixels = IntArray(bitmapWidth * bitmapHeight)
        bitmap!!.getPixels(bitmapPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
        // Scanline fill: each queued point is widened left and right along its row, and similar
        // pixels directly above and below each cleared pixel are queued.
        val queue = LinkedList<Point?>()
        queue.add(seed)
        while (queue.size > 0) {
            val poll: Point = queue.poll()!!
            // A queued point may already have been cleared by another run; cleared pixels are 0
            // and fail the test, so duplicates are skipped.
            if (isColorSimilar(bitmapPixels[pixelIndex(poll.x, poll.y, bitmapWidth)], targetColor)) {
                // Made before the left scan moves poll.x, so the right scan starts just right of
                // the polled point. Example: seed (5, 2) in a similar run from x = 3 to 7 clears
                // 5, 4, 3 going left, stops at 2, then clears 6 and 7 and stops at 8.
                val point = Point(poll.x + 1, poll.y)
                val eraspoint1 = erasedPoints
                while (true) {
                    // poll.x < 0 is tested first so no index is computed for x = -1.
                    if (poll.x < 0 || !isColorSimilar(
                            bitmapPixels[pixelIndex(
                                poll.x,
                                poll.y,
                                bitmapWidth
                            )], targetColor
                        )
                    ) {
                        break
                    }
                    // Writing 0 marks the pixel both cleared and visited; the point is recorded in
                    // erasedPoints.
                    bitmapPixels[pixelIndex(poll.x, poll.y, bitmapWidth)] = 0
                    eraspoint1.add(Point(poll.x, poll.y))
                    if (poll.y > 0 && isColorSimilar(bitmapPixels[pixelIndex(poll.x, poll.y - 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(poll.x, poll.y - 1))
                    }
                    if (poll.y < bitmapHeight - 1 && isColorSimilar(bitmapPixels[pixelIndex(poll.x, poll.y + 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(poll.x, poll.y + 1))
                    }
                    // poll is the polled object itself, so the left scan walks it leftward in
                    // place.
                    poll.x--
                }
                while (point.x < bitmapWidth && isColorSimilar(bitmapPixels[pixelIndex(point.x, point.y, bitmapWidth)], targetColor)) {
                    bitmapPixels[pixelIndex(point.x, point.y, bitmapWidth)] = 0
                    eraspoint1.add(Point(point.x, point.y))
                    if (point.y > 0 && isColorSimilar(bitmapPixels[pixelIndex(point.x, point.y - 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point.x, point.y - 1))
                    }
                    if (point.y < bitmapHeight - 1 && isColorSimilar(bitmapPixels[pixelIndex(point.x, point.y + 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point.x, point.y + 1))
                    }
                    point.x++
                }
            }
        }
        // Writes the whole array back, so cleared pixels become fully transparent in the bitmap
        // passed in.
        bitmap.setPixels(bitmapPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
    }

    /** Flood fill over [sourceBitmap], writing the erased result to [currentBitmap]. */
    fun floodFillMask(point2: Point?, targetColor: Int) {
        // Same scanline fill as floodFillBitmap, but it reads sourceBitmap and records points in
        // lassoPoints.
        if (targetColor == 0) {
            return
        }
        val bitmapPixels = IntArray(bitmapWidth * bitmapHeight)
        sourceBitmap!!.getPixels(bitmapPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
        val queue = LinkedList<Point?>()
        queue.add(point2)
        while (queue.size > 0) {
            val poll: Point = queue.poll()!!
            if (isColorSimilarToLasso(bitmapPixels[pixelIndex(poll.x, poll.y, bitmapWidth)], targetColor)) {
                val point = Point(poll.x + 1, poll.y)
                while (true) {
                    if (poll.x < 0 || !isColorSimilarToLasso(
                            bitmapPixels[pixelIndex(
                                poll.x,
                                poll.y,
                                bitmapWidth
                            )], targetColor
                        )
                    ) {
                        break
                    }
                    bitmapPixels[pixelIndex(poll.x, poll.y, bitmapWidth)] = 0
                    lassoPoints.add(Point(poll.x, poll.y))
                    if (poll.y > 0 && isColorSimilarToLasso(bitmapPixels[pixelIndex(poll.x, poll.y - 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(poll.x, poll.y - 1))
                    }
                    if (poll.y < bitmapHeight - 1 && isColorSimilarToLasso(bitmapPixels[pixelIndex(poll.x, poll.y + 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(poll.x, poll.y + 1))
                    }
                    poll.x--
                }
                val point3 = point
                while (point3.x < bitmapWidth && isColorSimilarToLasso(bitmapPixels[pixelIndex(point3.x, point3.y, bitmapWidth)], targetColor)) {
                    bitmapPixels[pixelIndex(point3.x, point3.y, bitmapWidth)] = 0
                    lassoPoints.add(Point(point3.x, point3.y))
                    if (point3.y > 0 && isColorSimilarToLasso(bitmapPixels[pixelIndex(point3.x, point3.y - 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point3.x, point3.y - 1))
                    }
                    if (point3.y < bitmapHeight - 1 && isColorSimilarToLasso(bitmapPixels[pixelIndex(point3.x, point3.y + 1, bitmapWidth)], targetColor)) {
                        queue.add(Point(point3.x, point3.y + 1))
                    }
                    point3.x++
                }
            }
        }
        // Writes the whole array into currentBitmap, so all of currentBitmap is replaced by
        // sourceBitmap's pixels with the filled region cleared; both must be bitmapWidth by
        // bitmapHeight.
        currentBitmap!!.setPixels(bitmapPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
    }

    /** Creates a new brush paint configured for the given mode and size. */
    fun createBrushPaint(
        mode: Int,
        size: Int,
        fill: Boolean,
    ): Paint {
        // Replaces the brushPaint field as well as returning it, so callers see the same object
        // either way.
        brushPaint = Paint()
        brushPaint.setAlpha(0)
        // Filled steps cover the path's interior with square joins and caps and keep the default
        // stroke width; unfilled steps stroke a round-ended line size pixels wide.
        if (fill) {
            brushPaint.setStyle(Paint.Style.FILL_AND_STROKE)
            brushPaint.setStrokeJoin(Paint.Join.MITER)
            brushPaint.setStrokeCap(Paint.Cap.SQUARE)
        } else {
            brushPaint.setStyle(Paint.Style.STROKE)
            brushPaint.setStrokeJoin(Paint.Join.ROUND)
            brushPaint.setStrokeCap(Paint.Cap.ROUND)
            brushPaint.setStrokeWidth(size.toFloat())
        }
        brushPaint.setAntiAlias(true)
        // setColor replaces the alpha set above; with CLEAR, whatever the paint covers becomes
        // transparent.
        if (mode == modeErase) {
            brushPaint.setColor(0)
            brushPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        }
        // Restore paints through EraserFragment.tileShader with an opaque white colour; any other
        // mode returns a transparent paint with no transfer mode.
        if (mode == modeRestore) {
            brushPaint.setColor(Color.WHITE)
            val tileShader = EraserFragment.tileShader
            brushPaint.setShader(tileShader)
        }
        return brushPaint
    }

    /** Re-applies one history step forward. */
    fun redo() {
        // Does nothing when no step lies after currentIndex.
        val pos = currentIndex + 1
        val paths = paths
        if (pos < paths.size) {
            // Rebuilds currentBitmap and bitmapCanvas from the untouched original before
            // replaying, otherwise steps already in currentBitmap would be drawn a second time.
            setImageBitmap(originalBitmap!!)
            currentIndex++
            replayPaths()
            val lineOfMode = modes
            val undoRedoListener = undoRedoListener
            if (undoRedoListener != null) {
                undoRedoListener.onUndoCountChanged(currentIndex + 1, true)
                // Example: five steps with currentIndex moved from 2 to 3 report 4 undo steps and
                // 1 redo step.
                undoRedoListener.onRedoCountChanged(lineOfMode.size - (currentIndex + 1), true)
            }
            // On reaching the last step, the redo count, now 0, is sent again with canStep false.
            if (currentIndex + 1 >= paths.size) {
                val undoRedoListener2 = undoRedoListener
                if (undoRedoListener2 != null) {
                    undoRedoListener2.onRedoCountChanged(lineOfMode.size - (currentIndex + 1), false)
                }
            }
        }
    }

    /** Replays all paths from the beginning up to [currentIndex]. */
    fun replayPaths() {
        // Must follow setImageBitmap(originalBitmap), which gives a fresh currentBitmap; steps are
        // reapplied in index order because later steps act on the result of earlier ones.
        try {
            var it = 0
            val lineOfMode = modes
            val paths = paths
            while (it <= currentIndex) {
                if (lineOfMode[it] == modeErase || lineOfMode[it] == modeRestore) {
                    // Draws a copy so the stored path stays intact; the reset only empties the
                    // copy.
                    currentPath = Path(paths[it])
                    val mode = lineOfMode[it]
                    val brushWidth = brushSizes[it]
                    val fill = brushTypes[it]
                    // Erase and restore steps are redrawn with the width and fill type stored for
                    // that step, not the current brush.
                    brushPaint = createBrushPaint(mode, brushWidth, fill)
                    bitmapCanvas!!.drawPath(currentPath!!, brushPaint)
                    currentPath!!.reset()
                }
                if (lineOfMode[it] == modeMagicWand) {
                    // Magic wand steps need their stored point set; a null entry throws, and the
                    // catch below ends the replay at that step.
                    val fillPoints2 = fillPoints[it]!!
                    val iArr = IntArray(bitmapWidth * bitmapHeight)
                    currentBitmap!!.getPixels(iArr, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
                    val it2 = fillPoints2.iterator()
                    while (it2.hasNext()) {
                        val key = it2.next()
                        // Each stored point is set to 0, fully transparent, in currentBitmap.
                        iArr[pixelIndex(key.x, key.y, bitmapWidth)] = 0
                    }
                    currentBitmap!!.setPixels(iArr, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
                }
                if (lineOfMode[it] == modeLasso) {
                    val path2 = Path(paths[it])
                    // The stored flag decides whether the path's inside is cleared (true) or kept
                    // (false).
                    applyPathMask(path2, lassoFlags[it])
                }
                it++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }

    /** Undoes one history step. */
    fun undo() {
        // Resets to the original image even when currentIndex is already -1.
        setImageBitmap(originalBitmap!!)
        if (currentIndex >= 0) {
            // At -1 the replay loop runs zero times, leaving currentBitmap equal to the original.
            currentIndex--
            replayPaths()
            val undoRedoListener = undoRedoListener
            if (undoRedoListener != null) {
                undoRedoListener.onUndoCountChanged(currentIndex + 1, true)
                undoRedoListener.onRedoCountChanged(modes.size - (currentIndex + 1), true)
            }
            // After the first step is undone, the undo count 0 is sent again with canStep false.
            if (currentIndex < 0) {
                val undoRedoListener2 = undoRedoListener
                if (undoRedoListener2 != null) {
                    undoRedoListener2.onUndoCountChanged(currentIndex + 1, false)
                }
            }
        }
    }

    /** Rescales brush, cursor and offset sizes for the given zoom level. */
    fun applyZoom(zoomLevel: Float) {
        // Example: with brushWidth 54 px at zoom 2, brushRadius becomes 27, which the scaled view
        // shows as 54 screen pixels again; results are truncated, so zoom 4 gives 13.
        scale = zoomLevel
        brushRadius = (brushWidth / zoomLevel).toInt()
        circleSize = (baseCircleSize / zoomLevel).toInt()
        offsetPx = (BitmapUtils.dpToPx(viewContext!!, offset) / zoomLevel).toInt()
    }

    /** Updates the magnifier for erase/restore strokes. */
    fun updateMagnifier(localX: Float, localY: Float, rawX: Float, rawY: Float, isActive: Boolean) {
        // Does nothing without a ShaderView to show the result.
        shaderView ?: return
        try {
            val paint = Paint()
            // The side only switches while the edit point is within 300 dp of the screen top;
            // within 180 dp of the left edge the flag becomes false, within 180 dp of the right
            // edge true.
            if (rawY - offsetPx < BitmapUtils.dpToPx(viewContext!!, 300)) {
                if (rawX < BitmapUtils.dpToPx(viewContext!!, 180)) {
                    magnifierOnRight = false
                }
                if (rawX > viewportWidth - BitmapUtils.dpToPx(viewContext!!, 180)) {
                    magnifierOnRight = true
                }
            }
            // Works on a fresh copy so wiping the border with clipBorderPaint leaves currentBitmap
            // untouched; a new bitmap is allocated on every call.
            val bitmap = Bitmap.createBitmap(currentBitmap!!.getWidth(), currentBitmap!!.getHeight(), currentBitmap!!.getConfig())
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(currentBitmap!!, 0.0f, 0.0f, null)
            canvas.drawPath(borderPath, clipBorderPaint)
            val shader: Shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.setShader(shader)
            val matrix = Matrix()
            // Magnification is 1.5 times the zoom; postScale about (localX, localY) keeps that
            // point fixed before the translate.
            val mag = 1.5f * scale
            matrix.postScale(mag, mag, localX, localY)
            if (magnifierOnRight) {
                // Moves the touched point to (75 dp, 75 dp) in the magnifier's coordinates; the
                // else branch moves it to the display width minus 75 dp instead.
                matrix.postTranslate(-(localX - BitmapUtils.dpToPx(viewContext!!, 75)), -(localY - BitmapUtils.dpToPx(viewContext!!, 75)))
            } else {
                matrix.postTranslate(-(localX - (viewportWidth - BitmapUtils.dpToPx(viewContext!!, 75))), -(localY - BitmapUtils.dpToPx(viewContext!!, 75)))
            }
            shader.setLocalMatrix(matrix)
            shaderView?.let {
                // Radius comes from brushWidth, not brushRadius, halved as an integer first:
                // brushWidth 55 gives 27 * 1.5 = 40.5, stored as 40.
                val size = ((brushWidth / 2) * 1.5).toInt()
                val onRight = magnifierOnRight
                it.isTouching = isActive
                it.isOnRight = onRight
                it.isIdle = false
                it.paint = paint
                it.radius = size
                it.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (oom: OutOfMemoryError) {
            oom.printStackTrace()
        }
    }

    /** Updates the magnifier for magic wand and lasso modes. */
    fun updateLassoMagnifier(
        localX: Float,
        localY: Float,
        rawX: Float,
        rawY: Float,
        isActive: Boolean,
    ) {
        // Same side choice and matrix as updateMagnifier; it differs in the image it samples and
        // in the radius.
        if (shaderView == null) {
            return
        }
        try {
            val paint = Paint()
            if (rawY - offsetPx < BitmapUtils.dpToPx(viewContext!!, 300)) {
                if (rawX < BitmapUtils.dpToPx(viewContext!!, 180)) {
                    magnifierOnRight = false
                }
                if (rawX > viewportWidth - BitmapUtils.dpToPx(viewContext!!, 180)) {
                    magnifierOnRight = true
                }
            }
            val shader: Shader
            // Lasso mode samples a copy with the dashed outline drawn on it; the magic wand
            // samples currentBitmap directly, without clearing the border.
            if (mode == modeLasso) {
                val bitmap = Bitmap.createBitmap(currentBitmap!!.getWidth(), currentBitmap!!.getHeight(), currentBitmap!!.getConfig())
                val canvas = Canvas(bitmap)
                canvas.drawBitmap(currentBitmap!!, 0.0f, 0.0f, null)
                dashedPaint.setStrokeWidth(strokeWidthPx / scale)
                canvas.drawPath(lassoPath, dashedPaint)
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            } else {
                shader = BitmapShader(currentBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            paint.setShader(shader)
            val matrix = Matrix()
            val mag = 1.5f * scale
            matrix.postScale(mag, mag, localX, localY)
            if (magnifierOnRight) {
                matrix.postTranslate(-(localX - BitmapUtils.dpToPx(viewContext!!, 75)), -(localY - BitmapUtils.dpToPx(viewContext!!, 75)))
            } else {
                matrix.postTranslate(-(localX - (viewportWidth - BitmapUtils.dpToPx(viewContext!!, 75))), -(localY - BitmapUtils.dpToPx(viewContext!!, 75)))
            }
            shader.setLocalMatrix(matrix)
            shaderView?.let {
                // circleSize * scale undoes the division in applyZoom, so the radius follows
                // baseCircleSize: 150 px at zoom 2 gives circleSize 75, and 75 * 2 / 2 * 1.5 =
                // 112.5, stored as 112.
                val size = ((circleSize * scale / 2.0f) * 1.5).toInt()
                val onRight = magnifierOnRight
                it.isTouching = isActive
                it.isOnRight = onRight
                it.isIdle = false
                it.paint = paint
                it.radius = size
                it.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }

    /** Renders the bitmap canvas and draws the cursor overlay. */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // super draws currentBitmap, which setImageBitmap installed as the image; the rest draws
        // strokes into that bitmap and the cursor on the view.
        super.onDraw(canvas)
        if (bitmapCanvas != null) {
            // Draws the whole in-progress path into currentBitmap with the current mode and
            // brushRadius; it is skipped for one frame after setRadius or the offset setter set
            // configChanged.
            if (!configChanged && redrawPending) {
                brushPaint = createBrushPaint(mode, brushRadius, false)
                if (currentPath != null) {
                    bitmapCanvas!!.drawPath(currentPath!!, brushPaint)
                }
                redrawPending = false
            }
            if (mode == modeMagicWand) {
                // The cursor goes on the view canvas only, never into the bitmap: a ring of
                // diameter circleSize at the edit point, a 7 dp dot at touchY + offsetPx where the
                // finger is, and a crosshair across the ring.
                cursorFillPaint = Paint()
                cursorFillPaint.setColor(Color.parseColor("#328332"))
                cursorPaint.setStrokeWidth(strokeWidthPx.toFloat() / scale)
                canvas.drawCircle(touchX, touchY, (circleSize / 2).toFloat(), cursorPaint)
                canvas.drawCircle(touchX, touchY + offsetPx, BitmapUtils.dpToPx(getContext(), 7) / scale, cursorFillPaint)
                cursorFillPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)
                canvas.drawLine(touchX - (circleSize / 2), touchY, touchX + (circleSize / 2), touchY, cursorFillPaint)
                canvas.drawLine(touchX, touchY - (circleSize / 2), touchX, touchY + (circleSize / 2), cursorFillPaint)
                // Reset after each magic wand frame; onTouch sets it false on every magic wand
                // event.
                pathIdle = true
            }
            if (mode == modeLasso) {
                // Same cursor as the magic wand branch, plus the dashed lasso outline while a
                // lasso is in progress.
                cursorFillPaint = Paint()
                cursorFillPaint.setColor(Color.parseColor("#328332"))
                cursorPaint.setStrokeWidth(strokeWidthPx.toFloat() / scale)
                canvas.drawCircle(touchX, touchY, (circleSize / 2).toFloat(), cursorPaint)
                canvas.drawCircle(touchX, touchY + offsetPx, BitmapUtils.dpToPx(getContext(), 7) / scale, cursorFillPaint)
                cursorFillPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)
                canvas.drawLine(touchX - (circleSize / 2), touchY, touchX + (circleSize / 2), touchY, cursorFillPaint)
                canvas.drawLine(touchX, touchY - (circleSize / 2), touchX, touchY + (circleSize / 2), cursorFillPaint)
                if (!pathIdle) {
                    dashedPaint.setStrokeWidth(strokeWidthPx.toFloat() / scale)
                    canvas.drawPath(lassoPath, dashedPaint)
                }
            }
            if (mode == modeErase || mode == modeRestore) {
                cursorFillPaint = Paint()
                cursorFillPaint.setColor(Color.parseColor("#328332"))
                cursorPaint.setStrokeWidth(strokeWidthPx.toFloat() / scale)
                // Ring radius is brushRadius / 2, so its diameter matches the stroke width drawn
                // by the brush.
                canvas.drawCircle(touchX, touchY, (brushRadius / 2).toFloat(), cursorPaint)
                canvas.drawCircle(touchX, touchY + offsetPx, BitmapUtils.dpToPx(getContext(), 7) / scale, cursorFillPaint)
                cursorFillPaint.setStrokeWidth(BitmapUtils.dpToPx(getContext(), 1) / scale)
            }
            // Cleared after every frame, so a size or offset change suppresses only one pending
            // redraw.
            configChanged = false
        }
    }

    /** Handles all touch events for the eraser view. */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Single-finger events drive the active tool; the pinch branch at the end only runs when
        // mode is 0.
        val action = event.getAction()
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        val pointerCount = event.getPointerCount()

        if (pointerCount == 1) {
            actionListener?.onTouchAction(event.getAction())
            if (mode == modeMagicWand) {
                pathIdle = false
                touchX = event.getX()
                touchY = event.getY() - offsetPx
                updateLassoMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), true)
                // The magic wand acts on ACTION_UP: the edit point must be inside currentBitmap,
                // its colour becomes the fill target, and a fill starts only if none is already
                // running.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (touchX >= 0f && touchY >= 0) {
                            if (touchX < currentBitmap!!.getWidth()) {
                                if (touchY < currentBitmap!!.getHeight()) {
                                    seedPoint = Point(touchX.toInt(), touchY.toInt())
                                    // Sampled from currentBitmap, the already edited image, and
                                    // stored in the shared sampledColor.
                                    sampledColor = currentBitmap!!.getPixel(touchX.toInt(), touchY.toInt())
                                    val color = sampledColor
                                    if (!fillRunning) {
                                        fillRunning = true
                                        val newSingleThreadExecutor = Executors.newSingleThreadExecutor()
                                        val handler = Handler(Looper.getMainLooper())
                                        val mode = 1
                                        // The fill runs on its own single-thread executor, shut
                                        // down once it ends; the main-looper handler lets
                                        // EraserStepTask send its result back to the UI thread.
                                        newSingleThreadExecutor.execute(EraserStepTask(color, this, handler, mode))
                                        newSingleThreadExecutor.shutdown()
                                    }
                                }
                            }
                        }
                        updateLassoMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), false)
                        invalidate()
                    }
                    if (action == MotionEvent.ACTION_MOVE) {
                        invalidate()
                    }
                } else {
                    invalidate()
                }
            }

            // Lasso: ACTION_DOWN starts a fresh path at the edit point, ACTION_MOVE extends it,
            // and ACTION_UP adds the last point and a line back to the start; other actions return
            // false before the common code below.
            if (mode == modeLasso) {
                touchX = event.getX()
                touchY = event.getY() - offsetPx
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The outline is closed here but no mask is applied; the listener is told
                        // through onStrokeFinished.
                        lassoPath.lineTo(touchX, touchY)
                        lassoPath.lineTo(startX, startY)
                        updateLassoMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), false)
                        invalidate()
                        actionListener?.onStrokeFinished()
                    } else if (action != MotionEvent.ACTION_MOVE) {
                        return false
                    } else {
                        lassoPath.lineTo(touchX, touchY)
                        updateLassoMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), true)
                        invalidate()
                    }
                } else {
                    pathIdle = false
                    startX = touchX
                    startY = touchY
                    lassoPath = Path()
                    lassoPath.moveTo(touchX, touchY)
                    updateLassoMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), true)
                    invalidate()
                }
            }

            if (mode == modeErase || mode == modeRestore) {
                touchX = event.getX()
                touchY = event.getY() - offsetPx
                // Every erase or restore event asks onDraw to redraw the in-progress path into the
                // bitmap.
                redrawPending = true
                cursorPaint.setStrokeWidth(strokeWidthPx.toFloat() / scale)
                updateMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), true)
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        updateMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), false)
                        if (currentPath != null) {
                            currentPath!!.lineTo(touchX, touchY)
                            invalidate()
                            try {
                                // The step is inserted just after currentIndex in all six lists:
                                // the path copy, brushRadius, the mode, not filled, no point set
                                // and lassoFilled.
                                paths.add(currentIndex + 1, Path(currentPath!!))
                                brushSizes.add(currentIndex + 1, brushRadius)
                                modes.add(currentIndex + 1, mode)
                                brushTypes.add(currentIndex + 1, false)
                                fillPoints.add(currentIndex + 1, null)
                                lassoFlags.add(currentIndex + 1, lassoFilled)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            currentPath!!.reset()
                            // Increment, then trim: old redo steps now sit above the new step and
                            // are removed. Example: five steps, currentIndex 2, insert at 3,
                            // currentIndex becomes 3, indexes 4 and 5 go, leaving four.
                            currentIndex++
                            clearRedoHistory()
                            // Null marks no stroke in progress, so the pathDirty block below and
                            // onDraw's redraw skip it.
                            currentPath = null
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if (currentPath != null) {
                            currentPath!!.lineTo(touchX, touchY)
                            invalidate()
                            // Makes the block below extend the path once more and drop redo
                            // history while the stroke is still being drawn.
                            pathDirty = true
                        }
                    } else {
                        return false
                    }
                } else {
                    // Width for the new stroke; onDraw builds its own paint from brushRadius when
                    // it draws the path.
                    brushPaint.setStrokeWidth(brushRadius.toFloat())
                    currentPath = Path()
                    currentPath!!.moveTo(touchX, touchY)
                    invalidate()
                }
            }
        }
        // Runs after each erase or restore move: it repeats lineTo to the current point, then
        // clearRedoHistory discards redo steps and calls onStrokeFinished.
        if (currentPath != null && pathDirty) {
            if (mode == modeErase || mode == modeRestore) {
                currentPath!!.lineTo(touchX, touchY)
                invalidate()
                clearRedoHistory()
                pathDirty = false
            }
        }
        // Mode 0 matches none of the tool constants; only then do events reach the two-finger
        // detector, which is given this view's parent.
        if (mode == 0) {
            gestureDetector!!.onTouchEvent(view.getParent() as View, event)
        }
        invalidate()
        // Consumes the event, apart from the early false returns above for actions a tool does not
        // handle.
        return true
    }

    /** Sets the source image bitmap and initializes the drawing canvas. */
    override fun setImageBitmap(bitmap: Bitmap) {
        try {
            // Only the first bitmap is kept as originalBitmap, so undo and redo, which pass
            // originalBitmap back here, always restart from it.
            if (originalBitmap == null) {
                originalBitmap = bitmap.copy(bitmap.getConfig(), true)
            }
            bitmapWidth = bitmap.getWidth()
            bitmapHeight = bitmap.getHeight()
            // Each call makes a new, empty working bitmap of the same size and config and draws
            // the input into it; bitmapCanvas then targets this new bitmap.
            currentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bitmap.getConfig())
            bitmapCanvas = Canvas()
            bitmapCanvas!!.setBitmap(currentBitmap)
            @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            bitmapCanvas!!.drawBitmap(bitmap, 0.0f, 0.0f, null)
            // Registers this view as its own touch listener again while touch is enabled.
            if (touchEnabled) {
                enableTouch(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure returns before the border and the displayed image are updated.
            return
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return
        }
        val borderPath2 = borderPath
        try {
            // Outline along the outermost pixel row and column, from (0, 0) to (width - 1, height
            // - 1); updateMagnifier clears it in its copy.
            borderPath2.reset()
            borderPath2.moveTo(0.0f, 0.0f)
            borderPath2.lineTo((currentBitmap!!.getWidth() - 1).toFloat(), 0.0f)
            borderPath2.lineTo((currentBitmap!!.getWidth() - 1).toFloat(), (currentBitmap!!.getHeight() - 1).toFloat())
            borderPath2.lineTo(0.0f, (currentBitmap!!.getHeight() - 1).toFloat())
            borderPath2.lineTo(0.0f, 0.0f)
            borderPath2.close()
            // Shows currentBitmap, so strokes drawn through bitmapCanvas appear in the view once
            // it is invalidated.
            super.setImageBitmap(currentBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }

    /** Changes the current editing tool mode. */
    var MODE: Int
        get() = mode
        set(editMode) {
        // Writes the shared companion mode, so the change affects every instance.
        mode = editMode
        val modeMagicWand2 = modeMagicWand
        // Leaving magic wand mode recycles and drops sourceBitmap.
        if (editMode != modeMagicWand2 && sourceBitmap != null) {
            sourceBitmap!!.recycle()
            sourceBitmap = null
        }
        // Any tool other than the lasso hides the lasso outline.
        if (mode != modeLasso) {
            pathIdle = true
        }
    }

    /** Sets the brush width (in dp) for erasing/restoring operations. */
    fun setRadius(radiusDp: Int) {
        // Example: if the converted width is 60 px at zoom 2, brushRadius becomes 30;
        // configChanged makes the next onDraw skip one pending redraw.
        brushWidth = BitmapUtils.dpToPx(getContext(), radiusDp)
        brushRadius = (brushWidth / scale).toInt()
        configChanged = true
    }

    /**
     * Listener for undo/redo availability changes.
     *
     * @param count Number of remaining steps on the respective stack
     * @param canStep Whether further undo/redo is possible in that direction
     */
    interface UndoRedoListener {
        /**
         * count is currentIndex + 1, the number of applied steps.
         */
        fun onUndoCountChanged(count: Int, canStep: Boolean)
        /**
         * count is modes.size minus the applied steps; canStep false is sent when redo history is
         * trimmed or the last step is redone.
         */
        fun onRedoCountChanged(count: Int, canStep: Boolean)
    }

    /**
     * Listener for eraser touch and drawing events.
     */
    interface ActionListener {
        /**
         * Receives the action of every single-finger event, before the active tool handles it.
         */
        fun onTouchAction(action: Int)
        /**
         * Called when a lasso outline closes and whenever clearRedoHistory runs, which includes
         * each erase or restore move and stroke end.
         */
        fun onStrokeFinished()
    }

    /**
     * Handles pinch-to-zoom and translation gestures.
     */
    inner class EraserTransformListener : TwoFingerGestureDetector.GestureListenerAdapter() {
        /**
         * Focus point recorded when the gesture begins; translation is measured from it and it is
         * used as the view's pivot.
         */
        var cursorY: Float = 0.0f
        var cursorX: Float = 0.0f
        val pivotVector: Vector2D = Vector2D()

        /**
         * Records the start focus and finger vector that onGestureUpdate measures from.
         */
        override fun onGestureBegin(gesture: TwoFingerGestureDetector?) {
            cursorX = gesture!!.focusX
            cursorY = gesture.focusY
            pivotVector.set(gesture.currentVector)
        }

        /**
         * Moves the pivot to the start focus, adds the focus shift as translation and multiplies
         * the scale, clamped to minScale..maxScale, then passes the new scale to applyZoom.
         */
        override fun onGestureUpdate(view: View?, gesture: TwoFingerGestureDetector?) {
            val scaleX: Float = if (useScaleFactor) {
                gesture!!.scaleFactor
            } else {
                DEFAULT_SCALE
            }
            if (usePivot) {
                Vector2D.getAngle(pivotVector, gesture!!.currentVector)
            }
            val dx: Float = if (useTranslation) gesture!!.focusX - cursorX else 0.0f
            val dy: Float = if (useTranslation) gesture!!.focusY - cursorY else 0.0f
            val viewRef = view!!
            val pivotX = cursorX
            val pivotY = cursorY
            // Changing the pivot alone would shift the view; mapping the origin through the matrix
            // before and after gives that shift, which is subtracted from the translation.
            if (viewRef.getPivotX() != pivotX || viewRef.getPivotY() != pivotY) {
                val prev = floatArrayOf(0.0f, 0.0f)
                viewRef.getMatrix().mapPoints(prev)
                viewRef.setPivotX(pivotX)
                viewRef.setPivotY(pivotY)
                val current = floatArrayOf(0.0f, 0.0f)
                viewRef.getMatrix().mapPoints(current)
                viewRef.setTranslationX(viewRef.getTranslationX() - (current[0] - prev[0]))
                viewRef.setTranslationY(viewRef.getTranslationY() - (current[1] - prev[1]))
            }
            val translation = floatArrayOf(dx, dy)
            // mapVectors applies the view's scale to the shift but not its translation.
            viewRef.getMatrix().mapVectors(translation)
            viewRef.setTranslationX(viewRef.getTranslationX() + translation[0])
            viewRef.setTranslationY(viewRef.getTranslationY() + translation[1])
            val newScale = viewRef.getScaleX() * scaleX
            // Example: current scale 3 and factor 4 give 12, clamped to 8; a product of 0.4
            // becomes 0.5.
            val clampedScale = newScale.coerceAtMost(maxScale)
            val clampedScale2 = clampedScale.coerceAtLeast(minScale)
            viewRef.setScaleX(clampedScale2)
            viewRef.setScaleY(clampedScale2)
            // Passing the view's new scale on keeps brush, cursor and offset sizes constant on
            // screen.
            applyZoom(clampedScale2)
            invalidate()
        }
    }
}
