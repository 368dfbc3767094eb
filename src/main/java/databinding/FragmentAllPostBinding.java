/*
 * Wraps the inflated fragment_my_post layout and exposes its feed views. inflate builds the view
 * tree and hands its FrameLayout root to the private constructor, which resolves every child once
 * by id. The three state panels are wrapped in their own nested bindings, so callers reach their
 * inner views through layoutLoginFirst, layoutNoData and layoutNoInternet. Instances can only be
 * made through inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutLoginFirstBinding;
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutNoDataBinding;
import com.callavex.twin.couple.photo.suit.editor.montage.databinding.LayoutNoInternetBinding;

/** The all-posts feed: the same screen as my posts (fragment_my_post.xml). */
public final class FragmentAllPostBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final LinearLayout linearProgress;
    @NonNull public final LayoutLoginFirstBinding layoutLoginFirst;
    @NonNull public final LayoutNoDataBinding layoutNoData;
    @NonNull public final LayoutNoInternetBinding layoutNoInternet;

    /**
     * Each lookup searches rootView and its descendants once. The final fields keep those
     * references, so they reflect the tree as it was when inflated.
     */
    private FragmentAllPostBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        linearProgress = rootView.findViewById(R.id.linearProgress);
        layoutLoginFirst = LayoutLoginFirstBinding.bind(rootView.findViewById(R.id.layoutLoginFirst));
        layoutNoData = LayoutNoDataBinding.bind(rootView.findViewById(R.id.layoutNoData));
        layoutNoInternet = LayoutNoInternetBinding.bind(rootView.findViewById(R.id.layoutNoInternet));
    }

    /**
     * Declared as FrameLayout rather than View, a covariant override of ViewBinding.getRoot, so
     * callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAllPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the parent only supplies layout parameters, and attaching is done by
        // hand on the next line. So parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_my_post, parent, false);
        if (attachToParent) parent.addView(root);
        // The cast requires the layout's root element to be a FrameLayout; otherwise a
        // ClassCastException is thrown here.
        return new FragmentAllPostBinding((FrameLayout) root);
    }
}
