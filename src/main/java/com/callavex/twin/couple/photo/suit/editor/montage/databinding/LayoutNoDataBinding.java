/*
 * Wraps a feed's empty-data state screen: its root under two names, plus a button and an image
 * found by id.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** A feed's state screen (layout_no_data.xml); the all-posts feed calls its root containerNoData. */
public final class LayoutNoDataBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout containerNoData;
    @NonNull public final Button button;
    @NonNull public final ImageView imageView;

    private LayoutNoDataBinding(@NonNull LinearLayout rootView) {
        // rootView and containerNoData hold the same view, so changing one's visibility changes
        // the other's.
        this.rootView = containerNoData = rootView;
        button = rootView.findViewById(R.id.button);
        imageView = rootView.findViewById(R.id.imageView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNoDataBinding bind(@NonNull View rootView) {
        // bind must get this layout's LinearLayout root; another view type throws
        // ClassCastException.
        return new LayoutNoDataBinding((LinearLayout) rootView);
    }
}
