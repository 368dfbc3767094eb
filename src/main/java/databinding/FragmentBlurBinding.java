/*
 * Groups the blur screen's views so fragment code reaches them as typed fields. The caller locates
 * every view and passes them to the constructor. The object only keeps the references and returns
 * the ConstraintLayout from getRoot, with no inflation or lookup of its own.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.card.MaterialCardView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The views of fragment_blur, bound by hand in the fragment's onCreateView. */
public final class FragmentBlurBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final ImageView imageViewCircle;
    @NonNull public final ImageView imageViewSquare;
    @NonNull public final LinearLayout linearBack;
    @NonNull public final LinearLayout linearBanner;
    @NonNull public final LinearLayout linearCircle;
    @NonNull public final LinearLayout linearSquare;
    @NonNull public final RelativeLayout relativeBlur;
    @NonNull public final AppCompatSeekBar seekBarBlur;
    @NonNull public final TextView textViewCircle;
    @NonNull public final TextView textViewSquare;

    /**
     * Several parameters share a type: four LinearLayouts, two ImageViews and two TextViews. A
     * call that passes them in the wrong order still compiles and silently binds, for example,
     * linearCircle to the square control, so arguments must follow this exact sequence.
     */
    public FragmentBlurBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardViewNext,
            @NonNull ImageView imageViewCircle,
            @NonNull ImageView imageViewSquare,
            @NonNull LinearLayout linearBack,
            @NonNull LinearLayout linearBanner,
            @NonNull LinearLayout linearCircle,
            @NonNull LinearLayout linearSquare,
            @NonNull RelativeLayout relativeBlur,
            @NonNull AppCompatSeekBar seekBarBlur,
            @NonNull TextView textViewCircle,
            @NonNull TextView textViewSquare) {
        this.rootView = rootView;
        this.cardViewNext = cardViewNext;
        this.imageViewCircle = imageViewCircle;
        this.imageViewSquare = imageViewSquare;
        this.linearBack = linearBack;
        this.linearBanner = linearBanner;
        this.linearCircle = linearCircle;
        this.linearSquare = linearSquare;
        this.relativeBlur = relativeBlur;
        this.seekBarBlur = seekBarBlur;
        this.textViewCircle = textViewCircle;
        this.textViewSquare = textViewSquare;
    }

    /**
     * Declared as ConstraintLayout, narrowing ViewBinding's View return type, so callers can use
     * the root's constraint API without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
