/*
 * Binds the grid post layout, finding each of five views once by id and storing it under two field
 * names. inflate creates the view tree and wraps its FrameLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** A post in the two-column grid (compact_post.xml); the all-posts feed uses the second names. */
public final class CompactPostBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final TextView textViewName, nameText;
    @NonNull public final ImageView imageViewMore, actionButton;
    @NonNull public final ImageView imageViewPost, postImage;
    @NonNull public final CircleImageView imageViewUser, userImage;
    @NonNull public final TextView textViewDate, dateText;

    private CompactPostBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Chained assignment puts one view in both fields, so nameText and textViewName are the
        // same TextView and a change made through either shows in the row; the same holds for each
        // pair below.
        nameText = textViewName = rootView.findViewById(R.id.textViewName);
        actionButton = imageViewMore = rootView.findViewById(R.id.imageViewMore);
        postImage = imageViewPost = rootView.findViewById(R.id.imageViewPost);
        userImage = imageViewUser = rootView.findViewById(R.id.imageViewUser);
        dateText = textViewDate = rootView.findViewById(R.id.textViewDate);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CompactPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; the row joins it only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.compact_post, parent, false);
        if (attachToParent) parent.addView(root);
        // The root of compact_post must be a FrameLayout, or this cast throws.
        return new CompactPostBinding((FrameLayout) root);
    }
}
