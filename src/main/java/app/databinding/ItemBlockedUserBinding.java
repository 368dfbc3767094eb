/*
 * Binds one blocked-user row: the root LinearLayout, a round profile picture, the username text
 * and the unblock area, each looked up by id once when the binding is made. inflate builds it from
 * item_blocked_user, and getRoot hands back that same row view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** One row of the blocked-users list (layout item_blocked_user). */
public final class ItemBlockedUserBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final CircleImageView imageViewProfile;
    @NonNull public final TextView textViewUsername;
    @NonNull public final LinearLayout linearUnblock;

    private ItemBlockedUserBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        imageViewProfile = rootView.findViewById(R.id.imageViewProfile);
        textViewUsername = rootView.findViewById(R.id.textViewUsername);
        linearUnblock = rootView.findViewById(R.id.linearUnblock);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_blocked_user, parent, false);
        if (attachToParent) parent.addView(root);
        // The cast needs the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here, before the constructor looks up the children.
        return new ItemBlockedUserBinding((LinearLayout) root);
    }
}
