/*
 * Holds the four views of the blocked-users screen, with the ConstraintLayout as root. No lookup
 * or inflation happens here: the caller finds each view and passes it in, and this class only
 * keeps the references.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** The blocked-users screen's views (layout fragment_blocked_user), looked up by BlockedUserFragment. */
public final class FragmentBlockedUserBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final ImageView imageViewBlockAnim;
    @NonNull public final LinearLayout linearNoDataFound;
    @NonNull public final RecyclerView recyclerView;

    /**
     * Arguments are stored as given with no checks, so the call site must match this parameter
     * order.
     */
    public FragmentBlockedUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageViewBlockAnim,
                                      @NonNull LinearLayout linearNoDataFound, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.imageViewBlockAnim = imageViewBlockAnim;
        this.linearNoDataFound = linearNoDataFound;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
