/*
 * Looks up the settings sheet's four views once when the layout is inflated and keeps them in
 * fields for the sheet's code.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** The settings sheet's views (layout bottomsheet_settings). */
public final class BottomsheetSettingsBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView imageViewClose;
    @NonNull public final ImageView imageViewSwitch;
    @NonNull public final LinearLayout linearBlock;
    @NonNull public final LinearLayout linearDeleteData;

    private BottomsheetSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id absent from the layout, which @NonNull does not
        // prevent.
        imageViewClose = rootView.findViewById(R.id.imageViewClose);
        imageViewSwitch = rootView.findViewById(R.id.imageViewSwitch);
        linearBlock = rootView.findViewById(R.id.linearBlock);
        linearDeleteData = rootView.findViewById(R.id.linearDeleteData);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomsheetSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout params still come from parent; with attachToParent
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.bottomsheet_settings, parent, false);
        if (attachToParent) parent.addView(root);
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new BottomsheetSettingsBinding((LinearLayout) root);
    }
}
