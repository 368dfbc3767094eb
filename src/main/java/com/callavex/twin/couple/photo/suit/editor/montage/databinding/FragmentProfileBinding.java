/*
 * Finds the profile tab's views once after inflation and keeps them for ProfileFragment.
 * ProfileFragment fills the name, the two counters and the option label, and switches between the
 * grid and the no-creations message.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** The profile tab's views (layout fragment_profile). */
public final class FragmentProfileBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final CircleImageView imageViewUser;
    @NonNull public final TextView textViewName;
    @NonNull public final TextView textViewOptions;
    /**
     * ProfileFragment sets both counters to "0" before the server's figures arrive.
     */
    @NonNull public final TextView firstStat;
    @NonNull public final TextView secondStat;
    /**
     * ProfileFragment gives it a three-column grid layout manager and the gallery adapter.
     */
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final LinearLayout linearNoCreations;
    @NonNull public final TextView textViewCreate;

    private FragmentProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        imageViewUser = rootView.findViewById(R.id.imageViewUser);
        textViewName = rootView.findViewById(R.id.textViewName);
        textViewOptions = rootView.findViewById(R.id.textViewOptions);
        firstStat = rootView.findViewById(R.id.firstStat);
        secondStat = rootView.findViewById(R.id.secondStat);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearNoCreations = rootView.findViewById(R.id.linearNoCreations);
        textViewCreate = rootView.findViewById(R.id.textViewCreate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so parent still provides layout params; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) parent.addView(root);
        // A root that is not a LinearLayout throws ClassCastException; an id missing from the
        // layout leaves its field null despite @NonNull.
        return new FragmentProfileBinding((LinearLayout) root);
    }
}
