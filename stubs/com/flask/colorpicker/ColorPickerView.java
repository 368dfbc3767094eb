// Stand-in for the QuadFlask colour picker (not served here): a grid of swatches, one column per hue
// (the density) in three shades; touching a swatch selects its colour.
package com.flask.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final float[] SHADES = {1f, 0.75f, 0.5f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** The swatch colour at column [col] and row [row]. */
    public int colorAt(int col, int row) {
        // A hue grid replaces QuadFlask's wheel, so an initial colour that is not on the grid gets
        // no outline.
        return Color.HSVToColor(new float[]{360f * col / density, 1f, SHADES[row]});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / density, h = (float) getHeight() / SHADES.length;
        for (int row = 0; row < SHADES.length; row++) {
            for (int col = 0; col < density; col++) {
                int color = colorAt(col, row);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(4);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(col * w + 2, row * h + 2, (col + 1) * w - 2, (row + 1) * h - 2, paint);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(density - 1, Math.max(0, (int) (event.getX() * density / getWidth())));
            int row = Math.min(SHADES.length - 1, Math.max(0, (int) (event.getY() * SHADES.length / getHeight())));
            setSelectedColor(colorAt(col, row));
            if (listener != null) listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
