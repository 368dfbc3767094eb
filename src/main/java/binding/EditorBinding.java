/*
 * Holds the final edit screen's views in public fields so callers avoid repeated lookups. It has
 * no inflate or bind method: the caller finds each view itself and passes all twenty-eight to the
 * constructor. Brush, Focus, Mosaic, Neon, OilPaint, Reset, Sticker and Text each have a
 * LinearLayout, an ImageView and a TextView; Splash has only its LinearLayout.
 */
package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.callavex.twin.couple.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView;
import com.google.android.material.card.MaterialCardView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of fragment_final (the final edit screen). */
public final class EditorBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, as the top-level view of the layout.
     */
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final ImageView imageViewBrush;
    @NonNull public final ImageView imageViewFocus;
    @NonNull public final ImageView imageViewMosaic;
    @NonNull public final ImageView imageViewNeon;
    @NonNull public final ImageView imageViewOilPaint;
    @NonNull public final ImageView imageViewReset;
    @NonNull public final ImageView imageViewSticker;
    @NonNull public final ImageView imageViewText;
    /**
     * Each of these nine LinearLayouts shares its suffix with an ImageView and a TextView below,
     * except linearSplash.
     */
    @NonNull public final LinearLayout linearBrush;
    @NonNull public final LinearLayout linearFocus;
    @NonNull public final LinearLayout linearMosaic;
    @NonNull public final LinearLayout linearNeon;
    @NonNull public final LinearLayout linearOilPaint;
    @NonNull public final LinearLayout linearReset;
    @NonNull public final LinearLayout linearSplash;
    @NonNull public final LinearLayout linearSticker;
    @NonNull public final LinearLayout linearText;
    /**
     * The editing surface; of all the fields, only this one has the app's own PhotoEditorView
     * type.
     */
    @NonNull public final PhotoEditorView photoEditorView;
    @NonNull public final TextView textViewBrush;
    @NonNull public final TextView textViewFocus;
    @NonNull public final TextView textViewMosaic;
    @NonNull public final TextView textViewNeon;
    @NonNull public final TextView textViewOilPaint;
    @NonNull public final TextView textViewReset;
    @NonNull public final TextView textViewSticker;
    @NonNull public final TextView textViewText;

    /**
     * Parameters run in the same order as the fields. Many neighbours share a type, so swapping
     * two ImageViews or two LinearLayouts still compiles and silently wires the wrong view.
     */
    public EditorBinding(@NonNull ConstraintLayout root, @NonNull MaterialCardView cardViewNext, @NonNull ImageView imageViewBrush, @NonNull ImageView imageViewFocus, @NonNull ImageView imageViewMosaic, @NonNull ImageView imageViewNeon, @NonNull ImageView imageViewOilPaint, @NonNull ImageView imageViewReset, @NonNull ImageView imageViewSticker, @NonNull ImageView imageViewText, @NonNull LinearLayout linearBrush, @NonNull LinearLayout linearFocus, @NonNull LinearLayout linearMosaic, @NonNull LinearLayout linearNeon, @NonNull LinearLayout linearOilPaint, @NonNull LinearLayout linearReset, @NonNull LinearLayout linearSplash, @NonNull LinearLayout linearSticker, @NonNull LinearLayout linearText, @NonNull PhotoEditorView photoEditorView, @NonNull TextView textViewBrush, @NonNull TextView textViewFocus, @NonNull TextView textViewMosaic, @NonNull TextView textViewNeon, @NonNull TextView textViewOilPaint, @NonNull TextView textViewReset, @NonNull TextView textViewSticker, @NonNull TextView textViewText) {
        // The @NonNull marks are checked only by lint and static analysis; a null passed in is
        // stored unchecked and fails at first use.
        this.rootView = root;
        this.cardViewNext = cardViewNext;
        this.imageViewBrush = imageViewBrush;
        this.imageViewFocus = imageViewFocus;
        this.imageViewMosaic = imageViewMosaic;
        this.imageViewNeon = imageViewNeon;
        this.imageViewOilPaint = imageViewOilPaint;
        this.imageViewReset = imageViewReset;
        this.imageViewSticker = imageViewSticker;
        this.imageViewText = imageViewText;
        this.linearBrush = linearBrush;
        this.linearFocus = linearFocus;
        this.linearMosaic = linearMosaic;
        this.linearNeon = linearNeon;
        this.linearOilPaint = linearOilPaint;
        this.linearReset = linearReset;
        this.linearSplash = linearSplash;
        this.linearSticker = linearSticker;
        this.linearText = linearText;
        this.photoEditorView = photoEditorView;
        this.textViewBrush = textViewBrush;
        this.textViewFocus = textViewFocus;
        this.textViewMosaic = textViewMosaic;
        this.textViewNeon = textViewNeon;
        this.textViewOilPaint = textViewOilPaint;
        this.textViewReset = textViewReset;
        this.textViewSticker = textViewSticker;
        this.textViewText = textViewText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout type, narrower than ViewBinding's View, so callers need no
        // cast.
        return rootView;
    }
}
