/*
 * Inflates the post card and resolves each child view once by id. inflate builds the tree from the
 * post layout, casts its root to LinearLayout and hands it to the private constructor. Most views
 * are published under two or three field names that all hold the same object, so code using either
 * naming scheme drives the same widgets.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** The post card (post.xml). The all-posts feed reads its views under a second set of names. */
public final class PostBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView textViewName;
    @NonNull public final ImageView imageViewMenu;
    @NonNull public final View viewDivider;
    @NonNull public final TextView textViewDescription;
    @NonNull public final TextView textViewTotalLikes;
    @NonNull public final ImageView imageViewLike;
    @NonNull public final View layoutActions;
    @NonNull public final ImageView imageViewPost;
    @NonNull public final CircleImageView imageViewUser;
    /**
     * Typed as View rather than ImageView, like layoutActions and imageViewOptions, so any widget
     * class under that id fits. The actionButton and optionsButton aliases share this looser type.
     */
    @NonNull public final View imageViewComment;
    @NonNull public final TextView textViewDate;
    @NonNull public final View imageViewOptions;
    @NonNull public final ImageView imageViewLikeAnim;
    @NonNull public final ImageView imageViewUnLikeAnim;
    @NonNull public final View verifiedIcon;
    @NonNull public final TextView nameText, descriptionText, likesText, dateText;
    @NonNull public final ImageView moreButton, imageViewMore, likeButton, postImage, likeAnimImage, unlikeAnimImage;
    @NonNull public final View footer, actionButton, optionsButton;
    @NonNull public final CircleImageView userImage;

    private PostBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        nameText = textViewName = rootView.findViewById(R.id.textViewName);
        // Three names for one view: moreButton, imageViewMore and imageViewMenu all point to the
        // widget with id imageViewMenu. Hiding it through one name hides it for all three.
        moreButton = imageViewMore = imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        viewDivider = rootView.findViewById(R.id.viewDivider);
        descriptionText = textViewDescription = rootView.findViewById(R.id.textViewDescription);
        likesText = textViewTotalLikes = rootView.findViewById(R.id.textViewTotalLikes);
        likeButton = imageViewLike = rootView.findViewById(R.id.imageViewLike);
        footer = layoutActions = rootView.findViewById(R.id.layoutActions);
        postImage = imageViewPost = rootView.findViewById(R.id.imageViewPost);
        userImage = imageViewUser = rootView.findViewById(R.id.imageViewUser);
        actionButton = imageViewComment = rootView.findViewById(R.id.imageViewComment);
        dateText = textViewDate = rootView.findViewById(R.id.textViewDate);
        optionsButton = imageViewOptions = rootView.findViewById(R.id.imageViewOptions);
        likeAnimImage = imageViewLikeAnim = rootView.findViewById(R.id.imageViewLikeAnim);
        unlikeAnimImage = imageViewUnLikeAnim = rootView.findViewById(R.id.imageViewUnLikeAnim);
        // verifiedIcon has no alias, and it is read from the imageViewVerified id, which differs
        // from its field name.
        verifiedIcon = rootView.findViewById(R.id.imageViewVerified);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters, and attaching is done by hand on the next
        // line, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.post, parent, false);
        if (attachToParent) parent.addView(root);
        return new PostBinding((LinearLayout) root);
    }
}
