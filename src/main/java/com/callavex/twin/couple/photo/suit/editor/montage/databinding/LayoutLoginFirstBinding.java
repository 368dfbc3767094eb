/*
 * Wraps a feed's login-first state screen; its root and its single button each get two field
 * names, for callers that use either.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** A feed's state screen (layout_login_first.xml); the all-posts feed calls its root containerLogin. */
public final class LayoutLoginFirstBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout containerLogin;
    @NonNull public final Button button, buttonLogin;
    @NonNull public final ImageView imageViewLoginAnim;

    private LayoutLoginFirstBinding(@NonNull LinearLayout rootView) {
        // The chained assignment makes rootView and containerLogin the same object, so hiding one
        // hides the other.
        this.rootView = containerLogin = rootView;
        // button and buttonLogin both refer to the view with id button; setting a click listener
        // through either replaces one set through the other.
        buttonLogin = button = rootView.findViewById(R.id.button);
        imageViewLoginAnim = rootView.findViewById(R.id.imageViewLoginAnim);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoginFirstBinding bind(@NonNull View rootView) {
        return new LayoutLoginFirstBinding((LinearLayout) rootView);
    }
}
