/*
 * Groups a feed screen's views, including the login, empty and offline state screens as nested
 * bindings. There is no inflate or bind here, so the caller looks up every view and builds the
 * nested bindings before calling the constructor.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/** A feed screen (fragment_my_post.xml), built by the my-posts screen from its looked-up views. */
public final class FeedBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final LayoutLoginFirstBinding layoutLoginFirst;
    @NonNull public final LayoutNoDataBinding layoutNoData;
    @NonNull public final LayoutNoInternetBinding layoutNoInternet;
    @NonNull public final LinearLayout linearProgress;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every parameter has a different type, so a swapped argument fails to compile instead of
     * wiring the wrong view.
     */
    public FeedBinding(@NonNull FrameLayout rootView, @NonNull LayoutLoginFirstBinding layoutLoginFirst,
                       @NonNull LayoutNoDataBinding layoutNoData, @NonNull LayoutNoInternetBinding layoutNoInternet,
                       @NonNull LinearLayout linearProgress, @NonNull RecyclerView recyclerView,
                       @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.layoutLoginFirst = layoutLoginFirst;
        this.layoutNoData = layoutNoData;
        // Like the others, stored without a null check; @NonNull is only a lint hint.
        this.layoutNoInternet = layoutNoInternet;
        this.linearProgress = linearProgress;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout itself, so callers get the concrete type without casting.
        return rootView;
    }
}
