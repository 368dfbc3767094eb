/*
 * Gathers the views of the first edit screen into one object. Thirty-one views arrive through the
 * constructor, already found by the caller. The other two, loadingView and previewContainer, are
 * looked up from the root inside the constructor, so the root must already be a fully built tree
 * when the binding is made. Every field is final after construction, and getRoot hands back the
 * ConstraintLayout for the fragment to return.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.card.MaterialCardView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;

/** Views of fragment_initial (the first edit screen). */
public final class FragmentInitialBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so outside code reaches the root only through getRoot.
     */
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewFemale;
    @NonNull public final MaterialCardView cardViewMale;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final ImageView imageViewAutoEraser;
    @NonNull public final ImageView imageViewBackground;
    @NonNull public final ImageView imageViewBackgroundMain;
    @NonNull public final ImageView imageViewEraser;
    @NonNull public final ImageView imageViewFemale;
    @NonNull public final ImageView imageViewFemaleMain;
    @NonNull public final ImageView imageViewMale;
    @NonNull public final ImageView imageViewMaleMain;
    @NonNull public final ImageView imageViewSuitBottom;
    @NonNull public final ImageView imageViewSuitMain;
    @NonNull public final ImageView imageViewZoom;
    @NonNull public final LinearLayout linearAutoEraser;
    @NonNull public final LinearLayout linearBackground;
    @NonNull public final LinearLayout linearBanner;
    @NonNull public final LinearLayout linearEraser;
    @NonNull public final LinearLayout linearRecycler;
    @NonNull public final LinearLayout linearSuitBottom;
    @NonNull public final LinearLayout linearZoom;
    @NonNull public final RecyclerView recyclerViewSuitBack;
    @NonNull public final RelativeLayout relativeAll;
    @NonNull public final RelativeLayout relativeNone;
    @NonNull public final RelativeLayout relativePick;
    @NonNull public final TextView textViewAutoEraser;
    @NonNull public final TextView textViewBackground;
    @NonNull public final TextView textViewEraser;
    @NonNull public final TextView textViewSuitBottom;
    @NonNull public final TextView textViewZoom;
    /**
     * Typed as plain View, so whatever widget class carries the loadingView id fits. This field
     * and previewContainer are not constructor arguments; they are resolved by id from the root.
     */
    @NonNull public final View loadingView;
    @NonNull public final View previewContainer;

    /**
     * The long parameter list repeats types: three MaterialCardViews, eleven ImageViews, seven
     * LinearLayouts, three RelativeLayouts and five TextViews. The compiler cannot catch two
     * swapped arguments of the same type, so a call that swaps imageViewMale and imageViewMaleMain
     * builds fine and then wires the wrong view. Keep the call site in this exact order.
     */
    public FragmentInitialBinding(@NonNull ConstraintLayout root, @NonNull MaterialCardView cardViewFemale, @NonNull MaterialCardView cardViewMale, @NonNull MaterialCardView cardViewNext, @NonNull ImageView imageViewAutoEraser, @NonNull ImageView imageViewBackground, @NonNull ImageView imageViewBackgroundMain, @NonNull ImageView imageViewEraser, @NonNull ImageView imageViewFemale, @NonNull ImageView imageViewFemaleMain, @NonNull ImageView imageViewMale, @NonNull ImageView imageViewMaleMain, @NonNull ImageView imageViewSuitBottom, @NonNull ImageView imageViewSuitMain, @NonNull ImageView imageViewZoom, @NonNull LinearLayout linearAutoEraser, @NonNull LinearLayout linearBackground, @NonNull LinearLayout linearBanner, @NonNull LinearLayout linearEraser, @NonNull LinearLayout linearRecycler, @NonNull LinearLayout linearSuitBottom, @NonNull LinearLayout linearZoom, @NonNull RecyclerView recyclerViewSuitBack, @NonNull RelativeLayout relativeAll, @NonNull RelativeLayout relativeNone, @NonNull RelativeLayout relativePick, @NonNull TextView textViewAutoEraser, @NonNull TextView textViewBackground, @NonNull TextView textViewEraser, @NonNull TextView textViewSuitBottom, @NonNull TextView textViewZoom) {
        this.rootView = root;
        this.cardViewFemale = cardViewFemale;
        this.cardViewMale = cardViewMale;
        this.cardViewNext = cardViewNext;
        this.imageViewAutoEraser = imageViewAutoEraser;
        this.imageViewBackground = imageViewBackground;
        this.imageViewBackgroundMain = imageViewBackgroundMain;
        this.imageViewEraser = imageViewEraser;
        this.imageViewFemale = imageViewFemale;
        this.imageViewFemaleMain = imageViewFemaleMain;
        this.imageViewMale = imageViewMale;
        this.imageViewMaleMain = imageViewMaleMain;
        this.imageViewSuitBottom = imageViewSuitBottom;
        this.imageViewSuitMain = imageViewSuitMain;
        this.imageViewZoom = imageViewZoom;
        this.linearAutoEraser = linearAutoEraser;
        this.linearBackground = linearBackground;
        this.linearBanner = linearBanner;
        this.linearEraser = linearEraser;
        this.linearRecycler = linearRecycler;
        this.linearSuitBottom = linearSuitBottom;
        this.linearZoom = linearZoom;
        this.recyclerViewSuitBack = recyclerViewSuitBack;
        this.relativeAll = relativeAll;
        this.relativeNone = relativeNone;
        this.relativePick = relativePick;
        this.textViewAutoEraser = textViewAutoEraser;
        this.textViewBackground = textViewBackground;
        this.textViewEraser = textViewEraser;
        this.textViewSuitBottom = textViewSuitBottom;
        this.textViewZoom = textViewZoom;
        // These two lookups run last, after every argument is stored. They search root and its
        // descendants, so views added to the tree after construction are not seen, and the stored
        // references stay fixed from here on.
        this.loadingView = root.findViewById(R.id.loadingView);
        this.previewContainer = root.findViewById(R.id.previewContainer);
    }

    /**
     * Returns the ConstraintLayout passed in as root, the same object the two id lookups searched.
     * It is narrowed from ViewBinding's View type, so no cast is needed.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
