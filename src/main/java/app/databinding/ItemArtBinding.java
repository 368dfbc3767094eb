/*
 * Keeps the root of the item_art layout together with its thumbnail image and lock overlay, both
 * found by id once in the private constructor, so inflate is the only way to get one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** Views of item_art: an effect's thumbnail and its lock overlay. */
public final class ItemArtBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView imageView;
    @NonNull public final RelativeLayout relativeLocked;

    private ItemArtBinding(@NonNull View rootView) {
        this.rootView = rootView;
        imageView = rootView.findViewById(R.id.imageView);
        relativeLocked = rootView.findViewById(R.id.relativeLocked);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemArtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take the parent's layout
        // params; the view joins the parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_art, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemArtBinding(root);
    }
}
