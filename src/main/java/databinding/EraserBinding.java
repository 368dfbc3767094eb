/*
 * Gathers the eraser screen's twenty views in one object. The caller finds each view and passes it
 * to the public constructor, which only stores it, and getRoot returns the ConstraintLayout root.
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

/** The views of fragment_eraser, bound by hand in the fragment's onCreateView. */
public final class EraserBinding implements ViewBinding {
    /**
     * The view returned by getRoot, and the only one not passed as a child.
     */
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewNext;
    /**
     * Nine ImageView fields share one type, so swapping two in the constructor call compiles and
     * binds the wrong view; the order runs from imageViewAuto to imageViewZoom.
     */
    @NonNull public final ImageView imageViewAuto;
    @NonNull public final ImageView imageViewBack;
    @NonNull public final ImageView imageViewBackground;
    @NonNull public final ImageView imageViewEraser;
    @NonNull public final ImageView imageViewEraserBackground;
    @NonNull public final ImageView imageViewRedo;
    @NonNull public final ImageView imageViewRestore;
    @NonNull public final ImageView imageViewUndo;
    @NonNull public final ImageView imageViewZoom;
    /**
     * The constructor takes the two LinearLayouts and three RelativeLayouts in the order declared
     * here.
     */
    @NonNull public final LinearLayout linearSeekBar;
    @NonNull public final LinearLayout linearSeekbarAuto;
    @NonNull public final RelativeLayout relativeMain;
    @NonNull public final RelativeLayout relativeMainParent;
    @NonNull public final RelativeLayout relativeSeekbar;
    /**
     * Four seek bars of one type, passed as seekBarAuto, seekBarThreshold, seekbarOffset,
     * seekbarSize; swapped arguments go unnoticed until the wrong bar reacts.
     */
    @NonNull public final AppCompatSeekBar seekBarAuto;
    @NonNull public final AppCompatSeekBar seekBarThreshold;
    @NonNull public final AppCompatSeekBar seekbarOffset;
    @NonNull public final AppCompatSeekBar seekbarSize;
    /**
     * Labels named to match imageViewRedo and imageViewUndo.
     */
    @NonNull public final TextView textViewRedo;
    @NonNull public final TextView textViewUndo;

    public EraserBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardViewNext,
            @NonNull ImageView imageViewAuto,
            @NonNull ImageView imageViewBack,
            @NonNull ImageView imageViewBackground,
            @NonNull ImageView imageViewEraser,
            @NonNull ImageView imageViewEraserBackground,
            @NonNull ImageView imageViewRedo,
            @NonNull ImageView imageViewRestore,
            @NonNull ImageView imageViewUndo,
            @NonNull ImageView imageViewZoom,
            @NonNull LinearLayout linearSeekBar,
            @NonNull LinearLayout linearSeekbarAuto,
            @NonNull RelativeLayout relativeMain,
            @NonNull RelativeLayout relativeMainParent,
            @NonNull RelativeLayout relativeSeekbar,
            @NonNull AppCompatSeekBar seekBarAuto,
            @NonNull AppCompatSeekBar seekBarThreshold,
            @NonNull AppCompatSeekBar seekbarOffset,
            @NonNull AppCompatSeekBar seekbarSize,
            @NonNull TextView textViewRedo,
            @NonNull TextView textViewUndo) {
        // Each argument is stored as given, with no lookup or check.
        this.rootView = rootView;
        this.cardViewNext = cardViewNext;
        this.imageViewAuto = imageViewAuto;
        this.imageViewBack = imageViewBack;
        this.imageViewBackground = imageViewBackground;
        this.imageViewEraser = imageViewEraser;
        this.imageViewEraserBackground = imageViewEraserBackground;
        this.imageViewRedo = imageViewRedo;
        this.imageViewRestore = imageViewRestore;
        this.imageViewUndo = imageViewUndo;
        this.imageViewZoom = imageViewZoom;
        this.linearSeekBar = linearSeekBar;
        this.linearSeekbarAuto = linearSeekbarAuto;
        this.relativeMain = relativeMain;
        this.relativeMainParent = relativeMainParent;
        this.relativeSeekbar = relativeSeekbar;
        this.seekBarAuto = seekBarAuto;
        this.seekBarThreshold = seekBarThreshold;
        this.seekbarOffset = seekbarOffset;
        this.seekbarSize = seekbarSize;
        this.textViewRedo = textViewRedo;
        this.textViewUndo = textViewUndo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
