/*
 * Draws one centred circle whose paint and radius are public for callers to change directly; the
 * constructor starts it as a white 3-pixel outline.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the splash brush: a circle of radius shapeRadius drawn with brushShape.paint,
 * an outline for the size or a filled disc whose alpha shows the opacity.
 */
public class SplashBrushView extends View {
    public static class BrushShape {
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public BrushShape brushShape = new BrushShape();
    public float shapeRadius = 40f;

    public SplashBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushShape.paint.setColor(Color.WHITE);
        brushShape.paint.setStrokeWidth(3f);
        setOutline(true);
    }

    /** true: outline (size preview); false: filled (opacity preview). */
    public void setOutline(boolean outline) {
        // Only changes the style; the view shows it at its next redraw.
        brushShape.paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the smaller side caps the radius so the circle fits: a 60 by 100 view with
        // shapeRadius 40 draws radius 30.
        float radius = Math.min(shapeRadius, Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, brushShape.paint);
    }
}
