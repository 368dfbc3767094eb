/*
 * View binding for a marketing card row. inflate builds the layout, attaches it when asked, and
 * passes the root and its three children, found by id, to the constructor. The public constructor
 * also lets a caller build a binding from views it already has.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.material.card.MaterialCardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** Views of item_app_marketing. */
public final class ItemAppMarketingBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final MaterialCardView cardView;
    @NonNull public final ImageView imageView;
    @NonNull public final ImageView imageViewNoImage;

    public ItemAppMarketingBinding(@NonNull FrameLayout root, @NonNull MaterialCardView cardView, @NonNull ImageView imageView, @NonNull ImageView imageViewNoImage) {
        this.rootView = root;
        this.cardView = cardView;
        this.imageView = imageView;
        this.imageViewNoImage = imageViewNoImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppMarketingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated with attachToParent false, so the parent only supplies layout params;
        // attaching is done by hand below.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.item_app_marketing, parent, false);
        // When attachToParent is true, parent must not be null.
        if (attachToParent) parent.addView(root);
        // The card and both images are looked up once by id and stored in the binding's fields.
        return new ItemAppMarketingBinding(root, root.findViewById(R.id.cardView), root.findViewById(R.id.imageView), root.findViewById(R.id.imageViewNoImage));
    }
}
