/*
 * Holds three views passed to its public constructor; it looks nothing up and has no inflate, so
 * the caller must find and pass them.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of dialog_loading_eraser. */
public final class DialogLoadingEraserBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final AppCompatImageView imageView;
    @NonNull public final ImageView imageViewClose;

    public DialogLoadingEraserBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView imageView, @NonNull ImageView imageViewClose) {
        this.rootView = root;
        this.imageView = imageView;
        this.imageViewClose = imageViewClose;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout passed in as root.
        return rootView;
    }
}
