/*
 * Carries the login sheet's root ConstraintLayout and its controls: a checkbox, a close image, the
 * terms row with its text, and three sign-in rows typed as LinearLayout. It finds nothing itself;
 * the caller looks every view up and passes it in, and getRoot returns the root unchanged.
 */
package app.databinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The login sheet's views (layout bottomsheet_login), looked up by LoginSheet. */
public final class LoginSheetBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final CheckBox checkbox;
    @NonNull public final ImageView imageViewClose;
    @NonNull public final LinearLayout linearTNC;
    @NonNull public final LinearLayout relativeFacebook;
    @NonNull public final LinearLayout relativeGoogle;
    @NonNull public final LinearLayout relativeTwitter;
    @NonNull public final TextView textViewTNC;

    /**
     * Arguments are stored in the order given; four parameters share the LinearLayout type, so
     * callers must keep the terms row and the three sign-in rows in exactly this order.
     */
    public LoginSheetBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox, @NonNull ImageView imageViewClose,
                             @NonNull LinearLayout linearTNC, @NonNull LinearLayout relativeFacebook, @NonNull LinearLayout relativeGoogle,
                             @NonNull LinearLayout relativeTwitter, @NonNull TextView textViewTNC) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.imageViewClose = imageViewClose;
        this.linearTNC = linearTNC;
        this.relativeFacebook = relativeFacebook;
        this.relativeGoogle = relativeGoogle;
        this.relativeTwitter = relativeTwitter;
        this.textViewTNC = textViewTNC;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
