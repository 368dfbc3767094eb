/*
 * Stacks two full-size children in a RelativeLayout: an ImageView that fits the picture, then a
 * DrawingView added after it so it draws on top and starts hidden. Both are created once in the
 * constructor and returned unchanged by the getters.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.editor.DrawingView;

/**
 * The editor's canvas: the picture (source) with a brush layer over it; PhotoEditor adds overlays
 * on top.
 */
public class PhotoEditorView extends RelativeLayout {
    private final ImageView source;
    private final DrawingView drawingView;

    public PhotoEditorView(Context context) {
        // Instances created in code go through the same setup with no XML attributes.
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        drawingView = new DrawingView(context);
        // GONE until a caller shows it, so it neither draws nor receives touches.
        drawingView.setVisibility(View.GONE);
        addView(drawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    public DrawingView getDrawingView() {
        return drawingView;
    }
}
