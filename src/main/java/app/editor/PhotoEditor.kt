/*
 * Keeps the edit history of a PhotoEditorView as ordered view lists: added views in the order they
 * came, redo views for what undo took away, and emoji views whose frames matter for capture.
 * Emojis are added centred and recorded here; brush strokes reach the lists through the drawing
 * layer's listener installed by setup, which must run before drawing counts as an edit.
 * clearAllViews empties everything at once.
 */
package app.editor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import app.callbacks.PhotoEditorListener
import app.postlist.PostActionListener
import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView

/**
 * Edits the picture in a [PhotoEditorView]: overlays (stickers, text, emoji) added on top, brush
 * strokes on its drawing layer, and the lists that undo and redo work through.
 */
class PhotoEditor(builder: Builder) {

    class Builder(val context: Context, val parentView: PhotoEditorView) {
        constructor(parentView: PhotoEditorView) : this(parentView.context, parentView)

        /** Emojis get an X that removes them. */
        var deleteViewEnabled = false
    }

    val context = builder.context
    val parentView = builder.parentView
    private val deleteViewEnabled = builder.deleteViewEnabled

    /** The views added on the picture, oldest first (the drawing layer once it holds a stroke). */
    val addedViews: MutableList<View> = ArrayList()
    val redoViews: MutableList<View> = ArrayList()

    /** The emoji overlays, whose frames are hidden before the picture is captured. */
    val borderedViews: MutableList<View> = ArrayList()
    val drawingView: DrawingView? get() = parentView.drawingView
    var onPhotoEditorListener: PhotoEditorListener? = null

    /** Turns brush drawing on: strokes go to the drawing layer, which counts as one added view. */
    fun setup() {
        val drawing = drawingView ?: return
        drawing.visibility = View.VISIBLE
        drawing.brushListener = object : DrawingView.BrushListener {
            override fun onBrushViewAdded(drawingView: DrawingView) {
                redoViews.remove(drawingView)
                // The drawing layer is kept once and moved to the end, so undo reaches it at the
                // right turn: [A, drawing, B] becomes [A, B, drawing] after a new stroke.
                if (addedViews.lastOrNull() !== drawingView) {
                    addedViews.remove(drawingView)
                    addedViews.add(drawingView)
                }
                onPhotoEditorListener?.onViewAdded()
            }

            override fun onBrushViewRemoved() {
                // The layer leaves the history only when its last stroke is gone, and enters the
                // redo list at most once.
                if (drawing.drawnPaths.empty()) {
                    addedViews.remove(drawing)
                    if (!redoViews.contains(drawing)) redoViews.add(drawing)
                }
                onPhotoEditorListener?.onViewRemoved()
            }

            override fun onStartDrawing() {
                onPhotoEditorListener?.onEditStart()
            }

            override fun onStopDrawing() {
                onPhotoEditorListener?.onEditEnd()
            }
        }
    }

    /** Puts [view] on the picture (the caller records it in [addedViews]). */
    fun addView(view: View) {
        // Only attaches the view; addedViews and the listener are left to the caller, as addEmoji
        // does.
        parentView.addView(view)
    }

    /** Puts [emoji] on the middle of the picture, movable, with an X when deleting is on. */
    fun addEmoji(emoji: String?) {
        val text = emoji ?: return
        val view = TextArtView(context, null)
        // Scale 6 gives the emoji a 36 sp text size in TextArtView.setup, which also resets
        // layoutParams, so the centring rule is added only after it.
        view.setup(TextSettings().apply { scaleX = 6f }, text, Color.BLACK, Typeface.DEFAULT)
        (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
        view.tag = EditorTag(EditItemType.EMOJI)
        view.closeView.visibility = if (deleteViewEnabled) View.VISIBLE else View.GONE
        // The X takes it off the picture, keeping it for redo.
        view.closeView.setOnClickListener(PostActionListener(this, text, view, 7))
        addView(view)
        addedViews.add(view)
        borderedViews.add(view)
        onPhotoEditorListener?.onViewAdded()
    }

    /** Takes every overlay and stroke off the picture. */
    fun clearAllViews() {
        // The drawing layer stays in the parent and is only emptied of strokes; every other added
        // view is detached. No listener is told.
        addedViews.filter { it !== drawingView }.forEach { parentView.removeView(it) }
        addedViews.clear()
        redoViews.clear()
        borderedViews.clear()
        drawingView?.clearAll()
    }
}
