/*
 * Binds an already-inflated art-filter view tree. bind hands the root to the private constructor,
 * which finds the four child views by id once and keeps them. Callers inflate the layout
 * themselves, and because the root is typed as plain View, any root element works.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;
import com.google.android.material.card.MaterialCardView;

/** Views of fragment_paint_filters (the art-filter screen). */
public final class FragmentPaintFiltersBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView imageViewArt;
    @NonNull public final LinearLayout linearBanner;
    @NonNull public final MaterialCardView cardViewNext;
    @NonNull public final RecyclerView recyclerView;

    /**
     * The lookups search rootView and its descendants, and they run only once, so the fields
     * reflect the tree at bind time.
     */
    private FragmentPaintFiltersBinding(@NonNull View rootView) {
        this.rootView = rootView;
        imageViewArt = rootView.findViewById(R.id.imageViewArt);
        linearBanner = rootView.findViewById(R.id.linearBanner);
        cardViewNext = rootView.findViewById(R.id.cardViewNext);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaintFiltersBinding bind(@NonNull View rootView) {
        return new FragmentPaintFiltersBinding(rootView);
    }
}
