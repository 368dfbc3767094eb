/*
 * The constructor only selects matrix scaling, and setup does the real work. It copies the grey
 * picture into a mutable drawingBitmap with its own Canvas, builds the paints and the magnifier
 * bitmap, aims the brush shader at the splash bitmap and hands touches to EditorTouchListener.
 * fitToView derives fitScale and fitMatrix from the view size, resetZoom returns to them, and
 * redraw turns the on-screen radius into brushSize in bitmap pixels. onDraw overlays the stroke in
 * progress, cursor and magnifier only while isDrawing is set.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment;

import java.util.ArrayList;

import app.editor.EditorTouchListener;

/**
 * The colour-splash canvas. It shows drawingBitmap (at first the grey copy of the picture) and
 * paints into it, through app.editor.EditorTouchListener, with a brush whose shader is the splash
 * bitmap: the original picture brings the colour back, the grey copy takes it away, and a picked
 * colour tints the grey. Mode 0 paints, 1 pans, 2 is a pinch that began while painting.
 */
public class SplashView extends AppCompatImageView {
    /** Image-to-screen scale of the shown picture; the touch listener sizes the preview by it. */
    public static float brushScale = 1f;

    /**
     * Null until setup finds both bitmaps; until then fitToView returns early.
     */
    public Bitmap drawingBitmap;
    public Canvas drawCanvas;
    public Paint brushPaint;
    public Paint bitmapPaint;
    public float brushSize;
    /**
     * Zoom relative to the fitted size, held between 1 and 5 by ScaleListener and reset to 1 by
     * resetZoom.
     */
    public float saveScale = 1f;
    public int mode;
    public boolean isDrawing;
    public int pointerCount;
    public int lastPointerCount;
    public PointF touchPoint = new PointF();
    public PointF lastPoint = new PointF();
    public PointF startPoint = new PointF();
    public float imageX;
    public float imageY;
    /**
     * The nine values of transformMatrix, refreshed here whenever the matrix is reset or scaled.
     */
    public float[] matrixValues = new float[9];
    public Matrix transformMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public Path cursorPath = new Path();
    public Path imagePath = new Path();
    public Path screenPath = new Path();
    public ArrayList<PointF> points;
    public Canvas magnifierCanvas;
    /**
     * A square of MAGNIFIER pixels; onDraw places it at the top left, or at the top right when
     * magnifierSwapped is set.
     */
    public Rect magnifierRect = new Rect(0, 0, MAGNIFIER, MAGNIFIER);
    public Paint magnifierPaint;
    public boolean magnifierSwapped;
    public float swapLimitY;

    private static final int MAGNIFIER = 200;
    private Bitmap splashBitmap;
    private Bitmap magnifierBitmap;
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix fitMatrix = new Matrix();
    private float fitScale = 1f;
    private float radius = 40f;
    private int opacity = 255;
    private int coloring = -1;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scaling lets setImageMatrix place, pan and zoom the picture.
        setScaleType(ScaleType.MATRIX);
    }

    /** Takes the screen's picture and its grey copy, and starts in colour mode. */
    public void setup() {
        Bitmap source = SplashEffectFragment.Companion.getSourceBitmap();
        Bitmap gray = SplashEffectFragment.Companion.getGrayBitmap();
        // Without both bitmaps nothing is built: drawingBitmap and brushPaint stay null and onDraw
        // shows only the image.
        if (source == null || gray == null) return;
        // A mutable copy lets a Canvas draw into it while the grey source bitmap stays untouched.
        drawingBitmap = gray.copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(drawingBitmap);
        setImageBitmap(drawingBitmap);

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(3f);
        magnifierPaint = new Paint();
        magnifierPaint.setColor(Color.WHITE);
        magnifierBitmap = Bitmap.createBitmap(MAGNIFIER, MAGNIFIER, Bitmap.Config.ARGB_8888);
        magnifierCanvas = new Canvas(magnifierBitmap);

        // applySplash and setColoring only act once brushPaint exists, so they must come after the
        // paints are built.
        setSplashBitmap(source);
        applySplash();
        setColoring(-1);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setOnTouchListener(new EditorTouchListener(this, 2));
        // onSizeChanged may have run before setup, while drawingBitmap was null, so a view already
        // measured is fitted here.
        if (getWidth() > 0) fitToView(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView(w, h);
    }

    private void fitToView(int w, int h) {
        if (drawingBitmap == null || w == 0 || h == 0) return;
        // A 1080 by 1600 view and a 2160 by 2160 picture give min(0.5, 0.74) = 0.5: a 1080-pixel
        // square moved down (1600 - 1080) / 2 = 260 to centre it.
        fitScale = Math.min((float) w / drawingBitmap.getWidth(), (float) h / drawingBitmap.getHeight());
        fitMatrix.setScale(fitScale, fitScale);
        fitMatrix.postTranslate((w - drawingBitmap.getWidth() * fitScale) / 2f, (h - drawingBitmap.getHeight() * fitScale) / 2f);
        swapLimitY = MAGNIFIER;
        // Every size change also discards any zoom and pan.
        resetZoom();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSplashBitmap(Bitmap bitmap) {
        splashBitmap = bitmap;
    }

    /** The brush paints the splash bitmap. */
    public void applySplash() {
        if (splashBitmap != null && brushPaint != null) {
            // Before setup builds brushPaint, the bitmap is only stored and the shader is set at
            // the next call.
            brushPaint.setShader(new BitmapShader(splashBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /** -1 original colours, -2 grey, any other value tints the brush with that colour. */
    public void setColoring(int color) {
        coloring = color;
        if (brushPaint == null) return;
        // LightingColorFilter(color, 0) multiplies each channel by the colour's channel, so pure
        // red keeps each grey pixel's red share and zeroes green and blue. coloring is stored even
        // before brushPaint exists.
        brushPaint.setColorFilter(color == -1 || color == -2 ? null : new LightingColorFilter(color, 0));
    }

    public int getColoring() {
        return coloring;
    }

    public void refresh() {
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        redraw();
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // The new alpha reaches brushPaint only when redraw runs, for example through setRadius or
        // resetZoom.
        this.opacity = Math.min(255, opacity);
    }

    /** Applies radius (screen pixels at fit size) and opacity to the brush. */
    public void redraw() {
        // A radius of 40 at fitScale 0.5 gives brushSize 160: the diameter, in bitmap pixels, of a
        // 40-pixel on-screen radius at fit size.
        brushSize = 2f * radius / fitScale;
        if (brushPaint != null) brushPaint.setAlpha(opacity);
        invalidate();
    }

    /** Back to the whole picture fitted in the view. */
    public void resetZoom() {
        saveScale = 1f;
        // Pan and zoom later compose onto this copy of the fit.
        transformMatrix.set(fitMatrix);
        transformMatrix.getValues(matrixValues);
        setImageMatrix(transformMatrix);
        redraw();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            // values[0] is the x scale; only a positive one updates the static brushScale, which
            // every SplashView shares.
            if (values[0] > 0) brushScale = values[0];
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDrawing || brushPaint == null) return;
        // Drawn on the view's canvas above the picture: the current screenPath with the brush
        // paint, then the cursor outline, then the magnifier.
        canvas.drawPath(screenPath, brushPaint);
        canvas.drawPath(cursorPath, cursorPaint);
        canvas.drawBitmap(magnifierBitmap, magnifierSwapped ? getWidth() - MAGNIFIER : 0, 0, null);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // At saveScale 4, a pinch factor of 1.5 would give 6, clamped to 5, so the matrix is
            // scaled by 5 / 4 = 1.25 about the pinch centre.
            float scale = Math.max(1f, Math.min(5f, saveScale * detector.getScaleFactor()));
            float factor = scale / saveScale;
            saveScale = scale;
            transformMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            transformMatrix.getValues(matrixValues);
            // A pinch that starts in paint mode switches to mode 2 and clears all three stroke
            // paths.
            if (mode == 0) mode = 2;
            if (isDrawing) {
                isDrawing = false;
                imagePath.reset();
                screenPath.reset();
                cursorPath.reset();
            }
            return true;
        }
    }
}
