/*
 * Holds the gender sheet's close button and its female and male option rows. The caller inflates
 * the layout, looks up each child and passes the views to the public constructor, because this
 * class does no lookups of its own.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of bottomsheet_select_gender. */
public final class GenderSheetBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ImageView imageViewClose;
    @NonNull public final LinearLayout relativeFemale;
    @NonNull public final LinearLayout relativeMale;

    /**
     * Stores the views as given; nothing is looked up or checked here.
     */
    public GenderSheetBinding(@NonNull RelativeLayout root, @NonNull ImageView imageViewClose, @NonNull LinearLayout relativeFemale, @NonNull LinearLayout relativeMale) {
        this.rootView = root;
        this.imageViewClose = imageViewClose;
        this.relativeFemale = relativeFemale;
        this.relativeMale = relativeMale;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
