/*
 * Holds the root RelativeLayout of item_background with its image and inner layout; all three come
 * in through the public constructor, so the caller finds the views, and getRoot returns the first
 * argument.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of item_background. */
public final class ItemBackgroundBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ImageView imageView;
    @NonNull public final RelativeLayout relative;

    public ItemBackgroundBinding(@NonNull RelativeLayout root, @NonNull ImageView imageView, @NonNull RelativeLayout relative, @NonNull RelativeLayout rootView2) {
        this.rootView = root;
        this.imageView = imageView;
        this.relative = relative;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
