/*
 * Holds the home screen's title, toggle, content container and three tab labels, each found once
 * by id. inflate builds the view and passes it to bind, which also accepts a view inflated
 * elsewhere.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

public final class FragmentHomeBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView textViewTitle;
    @NonNull public final ImageView viewToggle;
    @NonNull public final FrameLayout homeContainer;
    @NonNull public final TextView tabCreate;
    @NonNull public final TextView tabPosts;
    @NonNull public final TextView tabProfile;

    private FragmentHomeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        viewToggle = rootView.findViewById(R.id.viewToggle);
        homeContainer = rootView.findViewById(R.id.homeContainer);
        tabCreate = rootView.findViewById(R.id.tabCreate);
        tabPosts = rootView.findViewById(R.id.tabPosts);
        tabProfile = rootView.findViewById(R.id.tabProfile);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent still supplies layout params; attachToParent with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        // Sharing bind keeps a single construction path for both entry points.
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // The view must be a LinearLayout root of fragment_home; any other type throws
        // ClassCastException, and a different layout leaves fields null.
        return new FragmentHomeBinding((LinearLayout) rootView);
    }
}
