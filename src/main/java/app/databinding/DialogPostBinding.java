/*
 * View binding for the post dialog layout. inflate builds the layout with no parent, and the
 * private constructor looks up each child once by id, so callers use the fields instead of
 * searching again. Because the constructor is private, inflate is the only way to get an instance.
 * The dialog code uses the like and unlike animation views, the action views and the post and user
 * images through these fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** A post opened from the grid (dialog_post.xml). */
public final class DialogPostBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView textViewName;
    /**
     * Typed as View, so only View methods can be used on this field without a cast.
     */
    @NonNull public final View imageViewDelete;
    @NonNull public final ImageView imageViewMore;
    @NonNull public final TextView textViewDescription;
    @NonNull public final TextView textViewLikes;
    @NonNull public final ImageView imageViewLike;
    /**
     * Typed as View like the delete and action views; the layout may use any view class for it.
     */
    @NonNull public final View layoutPostImage;
    @NonNull public final ImageView imageViewPost;
    /**
     * A round-image view class from a third-party library; the id lookup returns it without a
     * cast, because findViewById is generic.
     */
    @NonNull public final CircleImageView imageViewUser;
    @NonNull public final View secondaryActionView;
    @NonNull public final View actionView;
    @NonNull public final TextView textViewDate;
    @NonNull public final ImageView imageViewLikeAnim;
    @NonNull public final ImageView imageViewUnLikeAnim;

    /**
     * Each lookup searches the whole tree under the root, and each result's type comes from the
     * field it is assigned to.
     */
    private DialogPostBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        textViewName = rootView.findViewById(R.id.textViewName);
        imageViewDelete = rootView.findViewById(R.id.imageViewDelete);
        imageViewMore = rootView.findViewById(R.id.imageViewMore);
        textViewDescription = rootView.findViewById(R.id.textViewDescription);
        textViewLikes = rootView.findViewById(R.id.textViewLikes);
        imageViewLike = rootView.findViewById(R.id.imageViewLike);
        layoutPostImage = rootView.findViewById(R.id.layoutPostImage);
        imageViewPost = rootView.findViewById(R.id.imageViewPost);
        imageViewUser = rootView.findViewById(R.id.imageViewUser);
        secondaryActionView = rootView.findViewById(R.id.secondaryActionView);
        actionView = rootView.findViewById(R.id.actionView);
        textViewDate = rootView.findViewById(R.id.textViewDate);
        imageViewLikeAnim = rootView.findViewById(R.id.imageViewLikeAnim);
        imageViewUnLikeAnim = rootView.findViewById(R.id.imageViewUnLikeAnim);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPostBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and attachToParent false; the layout's root must be a
        // LinearLayout, or this cast throws.
        return new DialogPostBinding((LinearLayout) inflater.inflate(R.layout.dialog_post, null, false));
    }
}
