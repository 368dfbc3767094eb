/*
 * Binds the banner ad row layout: inflate builds the view tree and the private constructor finds
 * the ad view, placeholder and container by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callavex.twin.couple.photo.suit.editor.montage.R;
import com.google.android.gms.ads.AdView;

/** A banner ad row of the feeds (banner_ad.xml). */
public final class BannerAdBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final AdView adView;
    @NonNull public final View adPlaceholder;
    @NonNull public final View adContainer;

    private BannerAdBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from banner_ad, despite the @NonNull marks.
        adView = rootView.findViewById(R.id.adView);
        adPlaceholder = rootView.findViewById(R.id.adPlaceholder);
        adContainer = rootView.findViewById(R.id.adContainer);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses parent to build the root's layout params;
        // the root is added by hand only when asked.
        View root = inflater.inflate(R.layout.banner_ad, parent, false);
        if (attachToParent) parent.addView(root);
        // The root of banner_ad must be a FrameLayout, or this cast throws.
        return new BannerAdBinding((FrameLayout) root);
    }
}
