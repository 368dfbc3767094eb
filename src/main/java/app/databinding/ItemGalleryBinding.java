/*
 * Binds an item_gallery cell: the root RelativeLayout, its picture and an upload area. inflate
 * finds both children itself and passes them to the public constructor, which only stores what it
 * is given.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** Views of item_gallery. */
public final class ItemGalleryBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ImageView imageView;
    @NonNull public final RelativeLayout relativeUpload;

    public ItemGalleryBinding(@NonNull RelativeLayout root, @NonNull ImageView imageView, @NonNull RelativeLayout relativeUpload) {
        this.rootView = root;
        this.imageView = imageView;
        this.relativeUpload = relativeUpload;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the root gets the parent's layout params; the cast
        // requires the layout's root to be a RelativeLayout, and the root is added to parent only
        // on request.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.item_gallery, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemGalleryBinding(root, root.findViewById(R.id.imageView), root.findViewById(R.id.relativeUpload));
    }
}
