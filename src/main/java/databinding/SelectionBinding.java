/*
 * Holds the create tab's views, which the caller finds and passes to the constructor. The
 * constructor stores them as final fields, and getRoot returns the ScrollView root.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.callavex.twin.couple.photo.suit.editor.montage.utils.slider.AutoScrollViewPager;
import com.google.android.material.card.MaterialCardView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/** Views of fragment_selection (the create tab). */
public final class SelectionBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final MaterialCardView cardViewCamera;
    @NonNull public final MaterialCardView cardViewGallery;
    @NonNull public final FrameLayout frameAd;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final ScrollView scrollView;
    @NonNull public final TextView textView;
    @NonNull public final AutoScrollViewPager viewPager;

    /**
     * root and scrollView are both ScrollView parameters stored in separate fields, so the
     * compiler cannot flag them if they are swapped; the same holds for the two MaterialCardViews.
     * Callers must keep this order.
     */
    public SelectionBinding(@NonNull ScrollView root, @NonNull MaterialCardView cardViewCamera, @NonNull MaterialCardView cardViewGallery, @NonNull FrameLayout frameAd, @NonNull RecyclerView recyclerView, @NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull AutoScrollViewPager viewPager) {
        this.rootView = root;
        this.cardViewCamera = cardViewCamera;
        this.cardViewGallery = cardViewGallery;
        this.frameAd = frameAd;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.textView = textView;
        this.viewPager = viewPager;
    }

    /**
     * Narrowed to ScrollView from ViewBinding's View type, so callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
