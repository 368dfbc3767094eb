/*
 * Bundles the mosaic screen's seventeen views into typed final fields. The fragment finds each
 * view and passes them all to the constructor in one call. This class does no lookup or inflation;
 * it only stores the references and returns the ConstraintLayout root through getRoot.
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

/** The views of fragment_mosaic, bound by hand in the fragment's onCreateView. */
public final class FragmentMosaicBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final MaterialCardView cardViewSeekBar;
    @NonNull public final ImageView imageViewGallery;
    @NonNull public final ImageView imageViewMain;
    @NonNull public final ImageView imageViewOpacity;
    @NonNull public final ImageView imageViewSize;
    @NonNull public final LinearLayout linearBack;
    @NonNull public final LinearLayout linearBanner;
    @NonNull public final LinearLayout linearGallery;
    @NonNull public final LinearLayout linearOpacity;
    @NonNull public final LinearLayout linearSize;
    @NonNull public final RelativeLayout relativeMain;
    @NonNull public final AppCompatSeekBar seekBar;
    @NonNull public final TextView textViewGallery;
    @NonNull public final TextView textViewOpacity;
    @NonNull public final TextView textViewSize;

    /**
     * Parameters repeat types: two MaterialCardViews, four ImageViews, five LinearLayouts and
     * three TextViews. A misordered call compiles and quietly swaps views; for example, passing
     * imageViewOpacity where imageViewSize is expected makes the size icon field point at the
     * opacity icon. The call site must follow this sequence exactly.
     */
    public FragmentMosaicBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardViewNext,
            @NonNull MaterialCardView cardViewSeekBar,
            @NonNull ImageView imageViewGallery,
            @NonNull ImageView imageViewMain,
            @NonNull ImageView imageViewOpacity,
            @NonNull ImageView imageViewSize,
            @NonNull LinearLayout linearBack,
            @NonNull LinearLayout linearBanner,
            @NonNull LinearLayout linearGallery,
            @NonNull LinearLayout linearOpacity,
            @NonNull LinearLayout linearSize,
            @NonNull RelativeLayout relativeMain,
            @NonNull AppCompatSeekBar seekBar,
            @NonNull TextView textViewGallery,
            @NonNull TextView textViewOpacity,
            @NonNull TextView textViewSize) {
        // These are plain assignments with no null checks. The @NonNull annotations only inform
        // tools, so a null argument is stored as is.
        this.rootView = rootView;
        this.cardViewNext = cardViewNext;
        this.cardViewSeekBar = cardViewSeekBar;
        this.imageViewGallery = imageViewGallery;
        this.imageViewMain = imageViewMain;
        this.imageViewOpacity = imageViewOpacity;
        this.imageViewSize = imageViewSize;
        this.linearBack = linearBack;
        this.linearBanner = linearBanner;
        this.linearGallery = linearGallery;
        this.linearOpacity = linearOpacity;
        this.linearSize = linearSize;
        this.relativeMain = relativeMain;
        this.seekBar = seekBar;
        this.textViewGallery = textViewGallery;
        this.textViewOpacity = textViewOpacity;
        this.textViewSize = textViewSize;
    }

    /**
     * Returns ConstraintLayout instead of View, a covariant override allowed by
     * ViewBinding.getRoot, so callers skip a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
