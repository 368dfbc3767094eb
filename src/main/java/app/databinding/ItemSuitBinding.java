/*
 * Holds an item_suit cell's root RelativeLayout, its image and a lock overlay, all passed in by
 * the caller; there is no inflate, and getRoot returns the first constructor argument.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of item_suit. */
public final class ItemSuitBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ImageView imageView;
    @NonNull public final RelativeLayout relativeLocked;

    public ItemSuitBinding(@NonNull RelativeLayout root, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLocked, @NonNull RelativeLayout rootView2) {
        this.rootView = root;
        this.imageView = imageView;
        this.relativeLocked = relativeLocked;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
