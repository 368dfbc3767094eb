/*
 * Wraps a feed's offline state screen: its root under two names, a button, and the image view
 * imageViewNoInternetAnim, each found by id.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** A feed's state screen (layout_no_internet.xml); the all-posts feed calls its root containerNoInternet. */
public final class LayoutNoInternetBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout containerNoInternet;
    @NonNull public final Button button;
    @NonNull public final ImageView imageViewNoInternetAnim;

    private LayoutNoInternetBinding(@NonNull LinearLayout rootView) {
        // rootView and containerNoInternet are one view, so showing or hiding either affects both.
        this.rootView = containerNoInternet = rootView;
        // findViewById yields null for a missing id, which the @NonNull marks do not catch.
        button = rootView.findViewById(R.id.button);
        imageViewNoInternetAnim = rootView.findViewById(R.id.imageViewNoInternetAnim);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNoInternetBinding bind(@NonNull View rootView) {
        // The root passed in must be a LinearLayout, or the cast throws ClassCastException.
        return new LayoutNoInternetBinding((LinearLayout) rootView);
    }
}
