package com.callavex.twin.couple.photo.suit.editor.montage.utils.splashEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the splash brush: a circle of radius shapeRadiusRatio drawn with brushSize.paint,
 * an outline for the size or a filled disc whose alpha shows the opacity.
 */
public class SplashBrushView extends View {
    public static class BrushShape {
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public BrushShape brushSize = new BrushShape();
    public float shapeRadiusRatio = 40f;

    public SplashBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushSize.paint.setColor(Color.WHITE);
        brushSize.paint.setStrokeWidth(3f);
        setBrushSize(true);
    }

    /** true: outline (size preview); false: filled (opacity preview). */
    public void setBrushSize(boolean outline) {
        brushSize.paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(shapeRadiusRatio, Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, brushSize.paint);
    }
}
